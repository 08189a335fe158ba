/*
 * Fills one category row of a list with a colored header and a nested vertical list of that
 * category's teasers. bindCategory maps the row position to a category and colors the header from
 * the category_colors app config. It then filters the teasers to that category and hands them to a
 * new TeaserListAdapter. A header click only asks that adapter to expand, and only when the
 * category has more than two teasers.
 */
package dk.velrotor.mobile_edition.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.repository.filterByCategory
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.MobileEditionStringIds
import org.json.JSONObject

class CategoryListBinder(
    private val context: Context,
    private val module: MobileEditionModule,
    private val categories: List<String>,
    private val teasers: List<Teaser>
) {
    /**
     * Reloaded from app config on every bindCategory call; it becomes an empty object when the
     * config has no category_colors entry, so every lookup falls back to the default style.
     */
    private var colorsJson: JSONObject? = null
    private var layoutManager: LinearLayoutManager? = null
    private val tag = CategoryListBinder::class.java.simpleName
    private val resources: AppResources = ContextHolder.instance.appResources


    fun bindCategory(
        position: Int, holder: CategoryViewHolder, expanded: Boolean,
        onListCollapsedListener: OnListCollapsedListener
    ) {
        colorsJson = AppConfig.getInstance().getJsonConfig().optJSONObject("category_colors")
        if (colorsJson == null) {
            colorsJson = JSONObject()
        }
        // Positions past the end wrap around, e.g. with 3 categories position 7 becomes 7 % 3 = 1,
        // so the list can show more rows than categories.
        var position1 = position
        if (position1 >= categories.size) {
            position1 %= categories.size
        }
        val category = categories[position1]
        // An empty category name hides the header, but the teaser list is still built for that
        // name.
        if (!TextUtils.isEmpty(category)) {
            holder.categoryTitle.visibility = View.VISIBLE
            holder.categoryTitle.text = category
            val hexColor = colorsJson?.optString(category)
            // The string must be one Color.parseColor accepts, such as #RRGGBB; text is white on a
            // background UIHelper.isColorDark reports as dark and the resource color otherwise.
            if (!TextUtils.isEmpty(hexColor)) {
                val color = Color.parseColor(hexColor)
                val dark = UIHelper.isColorDark(color)
                holder.categoryTitle.setTextColor(if (dark) Color.WHITE else resources.getColor(MobileEditionStringIds.mobileEditionStringIdFirst))
                holder.categoryTitle.setBackgroundColor(color)
            } else {
                holder.categoryTitle.setTextColor(resources.getColor(MobileEditionStringIds.mobileEditionStringIdFirst))
                holder.categoryTitle.setBackgroundResource(MobileEditionStringIds.mobileEditionStringIdSecond)
            }
            L.d(tag, "Section color for category " + category + " is " + hexColor)
        } else {
            holder.categoryTitle.visibility = View.GONE
        }
        val teasersInCategory = filterByCategory(teasers, category)
        if (teasersInCategory.size > 2) {
            // The click only expands: a row bound with expanded true ignores it, and the flag
            // checked is the one passed at this bind.
            holder.categoryTitle.setOnClickListener {
                val adapter = holder.recyclerView.adapter as TeaserListAdapter?
                if (adapter != null && !expanded) {
                    adapter.toggleExpanded()
                }
            }
        } else {
            // Clears a listener left from an earlier bind of this recycled holder.
            holder.categoryTitle.setOnClickListener(null)
        }
        // A fresh layout manager and adapter replace those from the holder's previous row on every
        // bind.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        holder.recyclerView.layoutManager = layoutManager
        holder.recyclerView.setHasFixedSize(true)
        // Decorations persist across binds, so the divider is added once per holder instead of
        // stacking.
        if (holder.recyclerView.itemDecorationCount == 0) {
            holder.recyclerView.addItemDecoration(
                DividerItemDecoration(
                    Application.getAppContext(),
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        holder.recyclerView.adapter =
            TeaserListAdapter(module, teasersInCategory, expanded, onListCollapsedListener)
    }
}
