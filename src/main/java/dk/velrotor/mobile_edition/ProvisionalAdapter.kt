/*
 * Drives a RecyclerView of cover, page, category-list, teaser and ad rows from a prebuilt list of
 * PositionItem entries. Each entry's type picks the layout and holder in onCreateViewHolder and
 * the binder in onBindViewHolder, so the two methods must map types the same way or the holder
 * casts fail. The entry's sIndex selects a category or a teaser, and its expanded flag is passed
 * through for list cards. The companion's getters let callers build that list with matching type
 * numbers.
 */
package dk.velrotor.mobile_edition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.adition.android.sdk.AditionView
import com.adition.android.sdk.WebviewConfig
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.cards.ArticleTeaserViewHolder
import dk.velrotor.mobile_edition.cards.CategoryListBinder
import dk.velrotor.mobile_edition.cards.CategoryViewHolder
import dk.velrotor.mobile_edition.cards.CoverImageCardHelper
import dk.velrotor.mobile_edition.cards.CoverViewHolder
import dk.velrotor.mobile_edition.cards.ProvisionalBinder
import dk.velrotor.mobile_edition.cards.ProvisionalViewHolder
import dk.velrotor.mobile_edition.cards.TeaserCardBinder

class ProvisionalAdapter(
    private val provisionalItem: ProvisionalItem,
    private val positionTypeMap: List<PositionItem>,
    private val module: MobileEditionModule,
    private val categories: List<String>,
    private val teasers: List<Teaser>,
    private val onListCollapsedListener: OnListCollapsedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Captured from the parent in onCreateViewHolder and used when binding list cards, so it is
     * only valid once a holder has been created.
     */
    private lateinit var context: Context

    /**
     * Type numbers shared with whoever builds positionTypeMap. Type 8 is not named here and is
     * handled as a literal ad row type in both create and bind.
     */
    companion object {
        private val TYPE_OVERLAY = 1
        private val TYPE_TOP_BOTTOM = 2
        private val TYPE_PAGE_ONLY = 3
        private val TYPE_LIST_CARD = 4
        private val TYPE_DEFAULT = 5
        private val TYPE_TOP_IMAGE = 6
        private val TYPE_TOP_IMAGE_ALT = 7

        fun getListCardType(): Int = TYPE_LIST_CARD

        fun getOverlayType(): Int = TYPE_OVERLAY

        fun getTopBottomType(): Int = TYPE_TOP_BOTTOM

        fun getPageOnlyType(): Int = TYPE_PAGE_ONLY

        fun getTopImageAltType(): Int = TYPE_TOP_IMAGE_ALT

        fun getDefaultType(): Int = TYPE_DEFAULT
    }

    override fun getItemCount(): Int {
        return positionTypeMap.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the map fall back to the default teaser type instead of
        // throwing.
        return if (position < positionTypeMap.size) positionTypeMap[position].type else TYPE_DEFAULT
    }

    /**
     * Returns the position of the list card whose sIndex equals the category's index in
     * categories. For example, with categories ["a", "b"], looking up "b" gives index 1, so the
     * first list card with sIndex 1 is returned. An unknown category gives index -1 and normally
     * ends in -1.
     */
    fun findCategoryPosition(category: String): Int {
        var i = 0
        val len = positionTypeMap.size
        while (i < len) {
            val item = positionTypeMap[i]
            val type = item.type
            if (type == TYPE_LIST_CARD) {
                val categoryIndex = categories.indexOf(category)
                if (categoryIndex == item.sIndex) {
                    return i
                }
            }
            ++i
        }
        return -1
    }

    protected fun hasTeasers(): Boolean {
        return teasers.size > 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read from the holder's binding adapter position, not from the position
        // argument.
        val positionIndex = holder.bindingAdapterPosition
        val positionItem = positionTypeMap.get(positionIndex)
        val viewType = positionItem.type
        // Overlay and top-bottom rows get the cover, page-only gets the provisional binder, list
        // cards get the category binder, type 8 gets the ad, default and top-image types get a
        // teaser. Any other type is left unbound.
        if (viewType != TYPE_OVERLAY && viewType != TYPE_TOP_BOTTOM) {
            if (viewType == TYPE_PAGE_ONLY) {
                val binder = ProvisionalBinder(module, provisionalItem)
                binder.bind(holder as ProvisionalViewHolder, hasTeasers())
            } else if (viewType == TYPE_LIST_CARD) {
                val listBinder = CategoryListBinder(context, module, categories, teasers)
                // The expanded flag and the collapse listener go to the category binder so a list
                // card can open or close in place.
                listBinder.bindCategory(positionItem.sIndex, holder as CategoryViewHolder, positionItem.expanded, onListCollapsedListener)
            } else if (viewType != TYPE_DEFAULT && viewType != TYPE_TOP_IMAGE && viewType != TYPE_TOP_IMAGE_ALT) {
                if (viewType == 8) {
                    // Hardware acceleration is turned on in the webview config before execute
                    // starts the ad.
                    val webviewConfig = WebviewConfig()
                    webviewConfig.hardwareAccelerated = true
                    val aditionView: AditionView? = (holder as AditionViewHolder).aditionView
                    aditionView?.setWebviewConfig(webviewConfig)
                    aditionView?.execute()
                }
            } else {
                // An out-of-range index gives a null teaser, which is passed on to the binder as
                // is.
                val teaser = teasers.getOrNull(positionItem.sIndex)
                val teaserBinder = TeaserCardBinder(module)
                teaserBinder.bind(teaser, holder as ArticleTeaserViewHolder)
            }
        } else {
            // Cover rows are bound only when a top story exists. Without one, the holder is left
            // as it was.
            val topStory = provisionalItem.topStory
            if (topStory != null) {
                val helper = CoverImageCardHelper(module, provisionalItem)
                helper.bind(topStory, holder as CoverViewHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stored for the list-card binder, which needs a context when onBindViewHolder runs.
        context = parent.context
        val layoutInflater = LayoutInflater.from(parent.context)
        // Each branch must produce the holder type that onBindViewHolder casts to for the same
        // view type.
        return if (viewType == TYPE_OVERLAY) {
            val view = layoutInflater.inflate(MobileEditionLayouts.overlay, parent, false)
            CoverViewHolder(view)
        } else if (viewType == TYPE_TOP_BOTTOM) {
            val view = layoutInflater.inflate(MobileEditionLayouts.topBottom, parent, false)
            CoverViewHolder(view)
        } else if (viewType == TYPE_PAGE_ONLY) {
            val view = layoutInflater.inflate(MobileEditionLayouts.pageOnly, parent, false)
            ProvisionalViewHolder(view)
        } else if (viewType == TYPE_LIST_CARD) {
            val view = layoutInflater.inflate(MobileEditionLayouts.listCard, parent, false)
            CategoryViewHolder(view)
        } else if (viewType != TYPE_TOP_IMAGE_ALT && viewType != TYPE_TOP_IMAGE && viewType != TYPE_DEFAULT) {
            if (viewType == 8) {
                val view = layoutInflater.inflate(MobileEditionLayouts.aditionLayout, parent, false)
                AditionViewHolder(view)
            } else {
                // Unknown view types are never inflated, so this fails with an uninitialized view
                lateinit var view: View
                ViewHolder(view)
            }
        } else {
            // Default, top-image and top-image-alt rows share one layout and teaser holder.
            val view = layoutInflater.inflate(MobileEditionLayouts.topImage, parent, false)
            ArticleTeaserViewHolder(view)
        }
    }
}
