/*
 * Adapts a list of article teasers into RecyclerView cards. A teaser gets a large card with a
 * duration label and action button when its headline equals a narrated article's title, and a
 * small card otherwise. Callers pass TeaserItem wrappers to submitList, and AsyncListDiffer diffs
 * them by article id and blurb before the adapter reads currentList for counts, view types and
 * binding. Narrated articles and the provisional item are plain adapter state changed by setters,
 * and large cards read the provisional item when tapped. Each card applies module text settings,
 * sizes its text block by whether an image exists, loads images with Glide by aspect ratio and
 * trims subtitle lines once laid out.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.helpers.ImposeModuleSettingsHelper

/**
 * Every card's width is fixed at creation from the smallest screen width, and both card kinds
 * share the module configuration given here. The listener may be null, in which case taps do
 * nothing.
 */
class ArticleTeaserAdapter(
    private val interaction: ArticleTeaserListener?,
    private val moduleConfiguration: ArticleTeaserModuleConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onTeaserClick receives the holder's adapterPosition read at tap time, which can be
     * RecyclerView.NO_POSITION while the row is changing. onNarratedArticleClick gets whatever
     * provisional item the adapter holds at the moment of the tap.
     */
    interface ArticleTeaserListener {
        fun onTeaserClick(position: Int, teaser: Teaser)
        fun onNarratedArticleClick(narratedArticle: NarratedArticle, provisionalItem: ProvisionalItem?)
    }

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder treats any value other
     * than largeViewType as small.
     */
    private val largeViewType: Int = 1
    private val smallViewType: Int = 2
    /**
     * Read lazily by large cards through the lambda passed in onCreateViewHolder, so
     * setProvisionalItem affects cards already on screen without a rebind.
     */
    private var provisionalItem: ProvisionalItem? = null

    /**
     * Snapshots the teaser fields once at construction. Width and height become Float for the
     * aspect checks, and the blurb HTML is parsed a single time so binding doesn't reparse it on
     * every scroll. A null blurb becomes an empty Spanned.
     */
    class TeaserItem(private val teaser: Teaser) {
        private val headline = teaser.headline
        private val imageUrl = teaser.imageUrl
        private val imageHeight = teaser.imageHeight.toFloat()
        private val imageWidth = teaser.imageWidth.toFloat()
        private val articleId = teaser.articleId
        private val blurb = teaser.blurb?.fromBlurb() ?: @Suppress("DEPRECATION") Html.fromHtml("")
        private val pageNumber = teaser.page

        /**
         * API 24 and up use the flag-based overload in legacy mode, and older versions only have
         * the one-argument form.
         */
        private fun String.fromBlurb(): Spanned {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
            } else{
                Html.fromHtml(this)
            }
        }

        fun getItem(): Teaser {
            return teaser
        }
        fun getImageHeight(): Float {
            return imageHeight
        }

        fun getHeadline(): String {
            return headline
        }

        fun getArticleId(): String {
            return articleId
        }

        fun getImageUrl(): String? {
            return imageUrl
        }

        fun getImageWidth(): Float {
            return imageWidth
        }

        fun getBlurb(): Spanned {
            return blurb
        }

        fun getPageNumber(): Int {
            return pageNumber
        }
    }

    /**
     * Rows are matched by article id, so an article keeps its row when the list is reordered.
     * Contents count as changed only when the blurb Spanned objects differ under equals, so a new
     * headline or image with the same blurb doesn't cause a rebind on its own.
     */
    private class TeaserItemCallback : DiffUtil.ItemCallback<TeaserItem>() {
        override fun areContentsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.getBlurb() == newItem.getBlurb()
        }

        override fun areItemsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.getArticleId() == newItem.getArticleId()
        }
    }

    /**
     * Card for teasers whose headline matches a narrated article title. provisionalItem is a
     * function rather than a value, so each tap reads the adapter's current field.
     */
    class LargeTeaserViewHolder(view: View, private val provisionalItem: () -> ProvisionalItem?, moduleConfiguration: ArticleTeaserModuleConfiguration, private val interaction: ArticleTeaserListener?) : RecyclerView.ViewHolder(view) {
        private var root = view.findViewById<ConstraintLayout>((R.id.root))
        private var image = view.findViewById<ImageView>(R.id.imageViewBackgroundImage)
        private var headline = view.findViewById<TextView>((R.id.articleName))
        private var subtitle = view.findViewById<TextView>((R.id.articleSubtitle))
        private var pageNumberView = view.findViewById<TextView>((R.id.articlePageView))
        private var backgroundImage = view.findViewById<ImageView>((R.id.imageView))
        private var backgroundPanel = view.findViewById<ConstraintLayout>(R.id.articleTeaserBackgroundPanel)
        private var actionButton = view.findViewById<ImageButton>(R.id.actionButton)
        private var content = view.findViewById<LinearLayout>((R.id.content))
        /**
         * Set by bind and read by the root click listener; it stays null until the first bind.
         */
        private var item: TeaserItem? = null
        private var pageCountView = view.findViewById<TextView>((R.id.articleTeaserPageCount))

        /**
         * Order matters here. Visibility and content height come from the image URL first, and the
         * panel flag may then hide the panel again. Text and styling follow, and the line trim is
         * scheduled after them. Duration, click handler, page number and images come last.
         */
        fun bind(item: TeaserItem, narratedArticles: List<NarratedArticle>, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item
            val imageUrl = item.getImageUrl()

            // Without an image the text block grows to 340 dp to fill the card; with one it is
            // held at 140 dp so the image area stays visible. Reassigning layoutParams is what
            // makes the view request a new layout.
            if (imageUrl.isNullOrEmpty()){
                backgroundImage.visibility = View.GONE
                backgroundPanel.visibility = View.GONE
                with (content.layoutParams){
                    height = Screen.dpToPx(ContextHolder.instance.context,340)
                    content.layoutParams = this
                }
            }
            else {
                backgroundImage.visibility = View.VISIBLE
                backgroundPanel.visibility = View.VISIBLE
                with (content.layoutParams){
                    height = Screen.dpToPx(ContextHolder.instance.context,140)
                    content.layoutParams = this
                }
            }
            // Checked after the image branch so a disabled panel resource always overrides the
            // VISIBLE set above.
            if (!ContextHolder.instance.appResources.getBoolean(R.bool.articleTeaserPanelEnabled)) {
                backgroundPanel.visibility = View.GONE
            }
            headline.text = item.getHeadline()
            ImposeModuleSettingsHelper().applySettings(
                ContextHolder.instance.context,
                headline,
                moduleConfiguration.moduleItemHeadlineSize,
                moduleConfiguration.moduleItemHeadlineFont,
                moduleConfiguration.moduleItemHeadlineColor)

            subtitle.text = item.getBlurb()
            ImposeModuleSettingsHelper().applySettings(
                ContextHolder.instance.context,
                subtitle,
                moduleConfiguration.moduleItemSubheadlineSize,
                moduleConfiguration.moduleItemSubheadlineFont,
                moduleConfiguration.moduleItemSubheadlineColor)

            // The runnable fires once, just before the next draw, after the subtitle has been
            // measured under the new content height. It is removed after running.
            OneShotPreDrawListener.add(content, LargeTeaserMaxLinesRunnable(content, this))

            // Every narrated article with a matching title writes the label, so with duplicate
            // titles the last match wins. The minute count comes back from formatMinutes as
            // formatted text, and its digits are parsed out to serve as both the plural quantity
            // and the argument.
            narratedArticles.forEach {
                if (item.getItem().headline == it.title) {
                    val formatMinutes = formatMinutes(it.duration)
                    val minutes = formatMinutes.filter { char -> char.isDigit() }
                    val time = minutes.toInt()
                    val text = ContextHolder.instance.appResources.getQuantityString(R.plurals.duration_minutes, time, time)

                    // Durations under a minute are shown in seconds
                    if (time == 0) {
                        // Example: a duration of 45 seconds gives time 0, so the seconds plural is
                        // used with 45.
                        pageCountView.text = ContextHolder.instance.appResources.getQuantityString(R.plurals.duration_seconds, it.duration.toInt(), it.duration.toInt())
                    } else {
                        pageCountView.text = text
                    }
                }
            }

            // The listener fires once for each narrated article whose title equals the headline.
            // It passes the provisional item read at tap time rather than at bind time.
            actionButton.setOnClickListener {
                narratedArticles.forEachIndexed { index, narratedArticle ->
                    if (item.getHeadline() == narratedArticle.title) {
                        interaction?.onNarratedArticleClick(narratedArticles[index], provisionalItem())
                    }
                }
            }

            pageNumberView.text = ContextHolder.instance.appResources.getString(R.string.the_page_number_short, item.getPageNumber())

            // Portrait images are shown centered without the blurred backdrop
            if (item.getImageWidth() * 1.1f < item.getImageHeight()) {
                // In this card backgroundImage holds the sharp picture and image holds the blurred
                // copy. The portrait case hides the blurred view and shows the picture unscaled.
                backgroundImage.scaleType = ImageView.ScaleType.CENTER
                image.visibility = View.GONE
                Glide.with(backgroundImage.context)
                    .load(imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.photo_not_available))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(backgroundImage)

            }
            else if (item.getImageWidth() > item.getImageHeight()) {
                // Landscape: the sharp picture fits inside its view while a blurred,
                // center-cropped copy of the same URL fills the space around it.
                backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.visibility = View.VISIBLE

                Glide.with(image.context)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(BlurTransformation())
                    .into(image)

                Glide.with(backgroundImage.context)
                    .load(imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.photo_not_available))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(backgroundImage)
            }
            else {
                // Near-square images get the same blurred backdrop and fitted picture as landscape
                // ones.
                backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                image.visibility = View.VISIBLE
                Glide.with(image.context)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(BlurTransformation())
                    .into(image)

                Glide.with(backgroundImage.context)
                    .load(imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.photo_not_available))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(backgroundImage)
            }
        }

        // Formats the minutes part of a duration given in seconds
        private fun formatMinutes(seconds: Long): String {

            // Hours are dropped before dividing. 754 seconds gives 754 % 3600 = 754 and 754 / 60 =
            // 12, while 3725 seconds gives 125 / 60 = 2.
            val min = ((seconds.toInt() % 3600) / 60).toInt()

            // The count is formatted into the the_minutes string, which bind then strips back to
            // its digits.
            val time = ContextHolder.instance.appResources.getString(R.string.the_minutes, min)
            return time
        }

        /**
         * Runs once per holder, so the module background color and the click listener are set at
         * creation rather than on each bind. A null or empty color leaves the layout's own
         * background. An unparseable color is caught and logged, which also leaves the background
         * unchanged.
         */
        init {
            try {
                if (! moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty())
                    root.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            }
            catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }

            root.setOnClickListener {
                // bind sets item before the card is shown. The position is read at tap time, so it
                // reflects moves made since binding.
                interaction?.onTeaserClick(adapterPosition, item!!.getItem())
            }
        }

        class LargeTeaserMaxLinesRunnable(private val content: View, private val holder: LargeTeaserViewHolder) : Runnable {
            override fun run() {
                val subtitle: TextView = holder.getSubtitle()
                // Integer division keeps whole lines only. A measured height of 200 px with 10 px
                // top and bottom padding and a 45 px line height gives 180 / 45 = 4 lines, and a
                // subtitle measured at zero height gets 0.
                val maxLines = (subtitle.measuredHeight - subtitle.paddingTop - subtitle.paddingBottom) / subtitle.lineHeight

                // Only a changed value is applied, so rebinding at the same height causes no extra
                // layout or redraw.
                if (subtitle.maxLines != maxLines) {
                    subtitle.maxLines = maxLines
                    subtitle.postInvalidate()
                }
            }
        }

        /**
         * These getters let the line-trim runnable and onViewRecycled reach the private views.
         */
        fun getSubtitle(): TextView {
            return subtitle
        }

        fun getImage(): ImageView {
            return image
        }

        fun getBackgroundImage(): ImageView {
            return backgroundImage
        }

    }

    /**
     * Card for teasers without a narrated match. Its backdrop is colored from the picture's
     * dominant color rather than blurred.
     */
    class SmallTeaserViewHolder(view: View, moduleConfiguration: ArticleTeaserModuleConfiguration, private val interaction: ArticleTeaserListener?) : RecyclerView.ViewHolder(view) {
        private var root = view.findViewById<ConstraintLayout>((R.id.root))
        private var headline = view.findViewById<TextView>((R.id.articleName))
        private var subtitle = view.findViewById<TextView>((R.id.articleSubtitle))
        private var pageNumberView = view.findViewById<TextView>((R.id.articlePageView))
        /**
         * Here imageViewBackgroundImage is the backdrop and imageView the sharp picture, the
         * reverse of the large card's mapping.
         */
        private var backgroundImage = view.findViewById<ImageView>((R.id.imageViewBackgroundImage))
        private var content = view.findViewById<LinearLayout>((R.id.content))
        private var image = view.findViewById<ImageView>(R.id.imageView)

        private var item: TeaserItem? = null

        /**
         * Image layout is only touched when a URL exists. With none, both image views are hidden
         * and the text block takes 340 dp instead of 140 dp.
         */
        fun bind(item: TeaserItem, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item
            val imageUrl = item.getImageUrl()

            if (imageUrl.isNullOrEmpty()){
                image.visibility = View.GONE
                backgroundImage.visibility = View.GONE
                with (content.layoutParams){
                    height = Screen.dpToPx(ContextHolder.instance.context,340)
                    content.layoutParams = this
                }
            }
            else {
                image.visibility = View.VISIBLE
                backgroundImage.visibility = View.VISIBLE
                with (content.layoutParams){
                    height = Screen.dpToPx(ContextHolder.instance.context,140)
                    content.layoutParams = this
                }

                bindImageLayout(item, image, backgroundImage)
            }

            headline.text = item.getHeadline()
            ImposeModuleSettingsHelper().applySettings(
                ContextHolder.instance.context,
                headline,
                moduleConfiguration.moduleItemHeadlineSize,
                moduleConfiguration.moduleItemHeadlineFont,
                moduleConfiguration.moduleItemHeadlineColor)

            subtitle.text = item.getBlurb()
            ImposeModuleSettingsHelper().applySettings(
                ContextHolder.instance.context,
                subtitle,
                moduleConfiguration.moduleItemSubheadlineSize,
                moduleConfiguration.moduleItemSubheadlineFont,
                moduleConfiguration.moduleItemSubheadlineColor)

            OneShotPreDrawListener.add(content, SmallTeaserMaxLinesRunnable(content, this))
            pageNumberView.text = ContextHolder.instance.appResources.getString(R.string.the_page_number_short, item.getPageNumber())
        }

        // Portrait images are shown centered without the colored backdrop
        private fun bindImageLayout(item: TeaserItem, image: ImageView, backgroundImage: ImageView) {
            // Same thresholds as the large card: width times 1.1 below height is portrait, width
            // above height is landscape, and anything else is near-square. Portrait passes null,
            // so no palette load starts.
            if (item.getImageWidth() * 1.1f < item.getImageHeight()) {
                image.scaleType = ImageView.ScaleType.CENTER
                backgroundImage.visibility = View.GONE
                loadImages(item, image, null)
            } else if (item.getImageWidth() > item.getImageHeight()) {
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImage.visibility = View.VISIBLE
                loadImages(item, image, backgroundImage)
            } else {
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImage.visibility = View.VISIBLE
                loadImages(item, image, backgroundImage)
            }
        }

        /**
         * The picture always loads with a placeholder and a 400 ms cross-fade. The backdrop, when
         * given, loads separately as a Bitmap because Palette needs pixel data rather than a
         * Drawable.
         */
        private fun loadImages(item: TeaserItem, image: ImageView, backgroundImage: ImageView?) {
                Glide.with(image.context)
                    .load(item.getImageUrl())
                    .apply(RequestOptions().placeholder(R.drawable.photo_not_available))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(image)
    
                backgroundImage?.let {
                    // No size is passed to CustomTarget, so Glide delivers the bitmap at its
                    // original size.
                    Glide.with(it.context)
                        .asBitmap()
                        .load(item.getImageUrl())
                        .into(PaletteBackgroundTarget(it))
                }
        }

        // Colors the backdrop with a swatch taken from the loaded bitmap
        private class PaletteBackgroundTarget constructor(private val backgroundImage: ImageView) : CustomTarget<Bitmap>() {
            /**
             * generate with a listener works asynchronously, so the color lands some time after
             * the bitmap does.
             */
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                Palette.from(resource).generate { palette -> applyPaletteColor(backgroundImage, palette) }
            }

            /**
             * Nothing to release: the bitmap is only read by Palette and never set on a view.
             */
            override fun onLoadCleared(drawable: Drawable?) = Unit

            private fun applyPaletteColor(view: ImageView, palette: Palette?) {
                val swatch = palette?.dominantSwatch
                // Falls back to the transparent grey color resource when there is no palette or no
                // dominant swatch.
                view.setBackgroundColor(swatch?.rgb ?: ContextCompat.getColor(view.context, R.color.colorTransparentGrey))
            }
        }

        /**
         * Same whole-line calculation as the large card's runnable, applied to this holder's
         * subtitle.
         */
        private class SmallTeaserMaxLinesRunnable(private val content: View, private val holder: SmallTeaserViewHolder) : Runnable {
            override fun run() {
                val subtitle: TextView = holder.getSubtitle()
                val maxLines = (subtitle.measuredHeight - subtitle.paddingTop - subtitle.paddingBottom) / subtitle.lineHeight

                if (subtitle.maxLines != maxLines) {
                    subtitle.maxLines = maxLines
                    subtitle.postInvalidate()
                }
            }
        }

        /**
         * Same one-time color parsing and click setup as the large holder, with the same null,
         * empty and invalid color handling.
         */
        init {
            try {
                if (! moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty())
                    root.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            }
            catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }

            root.setOnClickListener {
                interaction?.onTeaserClick(adapterPosition, item!!.getItem())
            }
        }

        fun getSubtitle(): TextView {
            return subtitle
        }
    }


    /**
     * AsyncListDiffer computes diffs off the main thread and sends update events to this adapter.
     * currentList is the only list the adapter reads.
     */
    private val diffCallback = TeaserItemCallback()
    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * Matched against headlines by exact title equality. Changing it doesn't notify the adapter,
     * so rows already bound keep their view type until they are rebound.
     */
    private var narratedArticles = emptyList<NarratedArticle>()

    fun setNarratedArticles(narratedArticles: List<NarratedArticle>) {
        this.narratedArticles = narratedArticles
    }

    fun setProvisionalItem(provisionalItem: ProvisionalItem?) {
        this.provisionalItem = provisionalItem
    }

    /**
     * View types are derived when rows are bound, so narrated articles set before submitList
     * decide which new rows get the large card.
     */
    fun submitList(list: List<TeaserItem>) = differ.submitList(list)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Scans every narrated article for each position and returns large on the first title match.
     * Example: if one narrated article's title equals the third teaser's headline, position 2 is
     * large and the others are small.
     */
    override fun getItemViewType(position: Int): Int {
        narratedArticles.forEach {
            if (differ.currentList[position].getHeadline() == it.title)
                return largeViewType
        }
        return smallViewType
    }

    /**
     * Holders are told apart by class, so each gets the bind call its card needs. Only the large
     * card receives the narrated list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(holder) {
            is LargeTeaserViewHolder -> {
                val item = differ.currentList[position]
                holder.bind(item, narratedArticles, moduleConfiguration)
            }
            is SmallTeaserViewHolder -> {
                val item = differ.currentList[position]
                holder.bind(item, moduleConfiguration)
            }
        }
    }

    /**
     * Every card's width is 90% of the smallest screen width split over the columns. Example: 360
     * dp at density 3 is 1080 px on one phone column, giving floor(972.0) = 972 px. A 600 dp
     * tablet at density 2 gives 1200 / 2 * 0.9 = 540 px.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val numberOfColumns = if (Screen.isTablet()) 2 else 1
        val density = parent.resources.displayMetrics.density
        val cardViewWidth = parent.resources.configuration.smallestScreenWidthDp * density
        val adapterWidthHeight = Math.floor(cardViewWidth / numberOfColumns * 0.9).toInt()

        return when (viewType) {
            largeViewType -> {
                val inflater = LayoutInflater.from(parent.context)
                // The lambda captures the adapter rather than the current value, so each tap sees
                // the latest provisionalItem.
                LargeTeaserViewHolder(inflater.inflate(R.layout.article_teaser_subitem, parent, false), { provisionalItem }, moduleConfiguration, interaction)
                    .apply { itemView.layoutParams.width = adapterWidthHeight }
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                SmallTeaserViewHolder(inflater.inflate(R.layout.article_teaser_subitem_small, parent, false), moduleConfiguration, interaction)
                    .apply { itemView.layoutParams.width = adapterWidthHeight }
            }
        }
    }

    /**
     * Clearing both image views cancels pending Glide loads, so a slow request from an earlier row
     * can't land in a recycled large card.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is LargeTeaserViewHolder -> {
                Glide.with(holder.getImage().context).clear(holder.getImage())
                Glide.with(holder.getBackgroundImage().context).clear(holder.getBackgroundImage())
            }
        }
    }
}
