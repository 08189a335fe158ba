/*
 * Shows a swipeable onboarding guide and then hands off to the next activity. The page count comes
 * from an integer resource, and each page uses the same layout id, which SliderAdapter fills
 * according to its position. A ViewPager holds the pages. Its change listener and the back/next
 * buttons keep the dot row and the button labels in step with the current page. Skip, next on the
 * last page, or a page count of zero all run the same exit: store the onboarding prefs, start the
 * next activity, finish.
 */
package com.velrotor.reader.onboarding.local

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OnboardingActivity : Hilt_OnboardingActivity() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var appResources: AppResources

    private var viewPager : ViewPager? = null
    private var dotContainer : LinearLayout? = null
    private var skipButton : TextView? = null
    private var backButton : Button? = null
    private var nextButton : Button? = null

    private var dots: Array<TextView?>? = null
    private lateinit var sliderAdapter: SliderAdapter
    private val pages : ArrayList<Int> = ArrayList()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        setContentView(R.layout.g)

        backButton = findViewById(R.id.x1)
        nextButton = findViewById(R.id.U0)
        skipButton = findViewById(R.id.R1)
        viewPager = findViewById(R.id.S1)
        dotContainer = findViewById(R.id.d0)

        addPages()
        // The adapter, pager and buttons are only set up when at least one page exists; with a
        // count of zero or less the activity exits at once.
        if (pages.size > 0){
            createSliderAdapter()
            setupViewPager()
            setupButtons()
        } else {
            // No pages are set for the onboarding guide, so close the activity
            Log.e(TAG, "Close the onboarding page because there are no pages detected." +
                    "Please re-check the variable called onboarding_number_of_pages")

            OnBoardingUtil.initPrefs(appResources)
            ActivityUtility.startNextActivity(this)
            finish()
        }
    }

    private fun addPages(){
        val nPaages = appResources.getInteger(R.integer.j)
        // The range 1..n is empty when n < 1, so pages stays empty; with n = 3 the list holds the
        // same layout id three times.
        for (i in 1..nPaages){
            pages.add(R.layout.s0)
        }
    }

    private fun createSliderAdapter(){
        sliderAdapter = SliderAdapter(this, pages, appResources)
    }

    private fun setupViewPager(){
        // The first page's dots are drawn here because the change listener is only registered two
        // lines below, after the adapter.
        updateDots(0)
        setupSkipButton()

        viewPager!!.adapter = sliderAdapter
        viewPager!!.addOnPageChangeListener(sliderChangeListener)
    }

    private fun setupSkipButton() {
        skipButton?.text = appResources.getString(R.string.S2)
        skipButton?.setOnClickListener {
            completeOnboarding()
        }
    }

    private fun setupButtons(){
        backButton?.setOnClickListener {
            // relativePage(0) is the current index, so the target is one page back, e.g. 2 becomes
            // 1.
            val prevPage = relativePage(0)
            viewPager?.setCurrentItem(prevPage-1, true)
        }

        nextButton?.setOnClickListener {
            val nextPage = relativePage(1)
            // On the last page the next index equals the page count (current 2 of 3 gives 3), so
            // the guide completes instead of moving.
            if (nextPage < pages.size) {
                viewPager?.setCurrentItem(nextPage, true)
            } else {
                completeOnboarding()
            }
        }
    }

    private fun relativePage(offset: Int): Int {
        return viewPager!!.currentItem + offset
    }

    // listener for sliding pages when swiping
    private val sliderChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // new position reached, update dots and back/next button
            updateDots(position)
            // The last-page check comes first, so with a single page, position 0 takes this
            // branch: back stays visible and next shows the finishing label.
            if (position == pages.size - 1) {
                // last page
                backButton?.visibility = View.VISIBLE
                nextButton?.text = appResources.getString(R.string.h0)
            } else if (position == 0) {
                // first page
                backButton?.visibility = View.INVISIBLE
                nextButton?.text = appResources.getString(R.string.L1)
            } else {
                // middle page
                backButton?.visibility = View.VISIBLE
                nextButton?.text = appResources.getString(R.string.L1)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    // update dot indicator
    private fun updateDots(position: Int) {
        // All dots are rebuilt on every selection. One bullet is drawn per page in the base color,
        // and only the one at position is recolored.
        dots = arrayOfNulls<TextView>(pages.size)

        dotContainer?.removeAllViews()
        for (i in dots!!.indices) {
            dots!![i] = TextView(this)

            dots!![i]?.text = Html.fromHtml("&#8226;")
            dots!![i]?.textSize = 45F
            dots!![i]?.setTextColor(appResources.getColor(R.color.h))
            dotContainer?.addView(dots!![i])
        }
        // This guard skips the highlight when there are no pages; otherwise position is expected
        // to be within 0 until pages.size.
        if (dots!!.isNotEmpty()) {
            dots!![position]?.setTextColor(appResources.getColor(R.color.j))
        }
    }

    /**
     * Shared by skip and by next on the last page. It runs the same three steps in the same order
     * as the empty-guide branch in onCreate.
     */
    private fun completeOnboarding(){
        OnBoardingUtil.initPrefs(appResources)
        ActivityUtility.startNextActivity(this)
        finish()
    }

    companion object {
        private val TAG = OnboardingActivity::class.java.simpleName
    }
}
