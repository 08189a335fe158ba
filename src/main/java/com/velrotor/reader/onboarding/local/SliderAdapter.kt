/*
 * Supplies ViewPager pages for the onboarding guide from a list of layout ids. Each page is
 * inflated, added to the container and returned as its own key, so destroyItem and
 * isViewFromObject work on the view itself. Page content is looked up by name from the 1-based
 * page number, as drawable and string resources. A boolean resource can hide all text on every
 * page.
 */
package com.velrotor.reader.onboarding.local

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

class SliderAdapter(
    private val context: Context,
    private val layouts: ArrayList<Int>,
    private val appResources: AppResources
) : PagerAdapter() {

    private lateinit var layoutInflater: LayoutInflater

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without attaching and then added explicitly, because the pager
        // expects instantiateItem to add it to the container.
        val view: View = layoutInflater.inflate(layouts[position], container, false)
        bindPage(view, position)

        container.addView(view)

        return view
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private fun bindPage(v: View, position: Int) {
        val mTitle: TextView = v.findViewById(R.id.a1)
        val mText: TextView = v.findViewById(R.id.Z0)
        val mImageView: ImageView = v.findViewById(R.id.Y0)
        val mArrowImageView: ImageView = v.findViewById(R.id.h)


        // Resource names are 1-based: position 0 looks up ic_onboarding_image_1,
        // onboarding_title_1 and onboarding_text_1.
        val pageNumber = position + 1
        setImage(mImageView, pageNumber)
        setTexts(mTitle, mText, mArrowImageView, pageNumber)
    }

    private fun setImage(imageView: ImageView, pageNumber: Int) {
        // When no drawable with that name exists, the image view keeps whatever the layout set.
        val resourceString = findResource("ic_onboarding_image_$pageNumber", RESOURCE_TYPE_DRAWABLE)
        resourceString?.let { imageView.setImageResource(it) }
    }

    private fun setTexts(mTitle: TextView, mText: TextView, arrowImageView: ImageView, pageNumber: Int){

        if (appResources.getBoolean(R.bool.G)) {
            mTitle.visibility = View.GONE
            mText.visibility = View.GONE
            arrowImageView.visibility = View.GONE
        } else {
            mTitle.visibility = View.VISIBLE
            mText.visibility = View.VISIBLE
            // A missing title or text resource leaves that TextView's layout text unchanged.
            var resourceId = findResource("onboarding_title_$pageNumber", RESOURCE_TYPE_STRING)
            resourceId?.let { mTitle.text = appResources.getString(it) }
            resourceId = findResource("onboarding_text_$pageNumber", RESOURCE_TYPE_STRING)
            resourceId?.let { mText.text = appResources.getString(it) }

            // Only page 1 shows the arrow; every later page keeps its space but hides it.
            if (pageNumber < 2) {
                arrowImageView.visibility = View.VISIBLE
            } else {
                arrowImageView.visibility = View.INVISIBLE
            }
        }
    }

    private fun findResource(nameResource: String, typeResource: String): Int? {
        try {
            val resourceId =
                appResources.getIdentifier(nameResource, typeResource, appResources.getPackageName())
            // getIdentifier returns 0 for an unknown name, which is mapped to null here; a thrown
            // exception is logged and also gives null.
            if (resourceId != 0) return resourceId
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Error on finding the onboarding resource called $nameResource" +
                        "with the type $typeResource"
            )
        }
        return null
    }

    companion object {
        private val TAG = SliderAdapter::class.java.simpleName

        private const val RESOURCE_TYPE_DRAWABLE = "drawable"
        private const val RESOURCE_TYPE_STRING = "string"
    }
}
