/*
 * Binds one downloaded catalog to a card in the downloads list. The card shows a title, a date
 * line built from the item's published date, a cover whose URL is fetched off the main thread, and
 * a download-progress ring with a toggle button. Selection lives in the caller's idsSelectedItems
 * and positions lists: a long click always changes them, and a plain click changes them only while
 * the "actionMode" preference is on. Each change is reported to the optional ItemSelectionListener
 * and mirrored by the overlay. A plain click outside action mode, with nothing selected, opens the
 * catalog loaded from the database. bind must run on every rebind, since its listeners close over
 * that call's item and lists.
 */
package dk.velrotor.my_downloads

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * interaction may be null. In that case a selection change still updates the lists and the
 * overlay, but nobody is told about it.
 */
open class MyDownloadsViewHolder(itemView: View, myDownloadsFragment: MyDownloadsFragment, private val interaction: ItemSelectionListener?) : RecyclerView.ViewHolder(itemView) {

    val selectedOverlay: FrameLayout = itemView.findViewById(R.id.playing_selected_to_delete)
    val fragment: MyDownloadsFragment = myDownloadsFragment
    val card: MaterialCardView = itemView.findViewById(R.id.my_download_item_card)
    val coverImage: ImageView? = itemView.findViewById(R.id.cover_image)
    private val dateView: TextView? = itemView.findViewById(R.id.date_view)
    private val titleView: TextView? = itemView.findViewById(R.id.title_view)
    val progressIndicator: CircularProgressIndicator =
        itemView.findViewById(
            R.id.my_library_download_progress_bar
        )
    val toggleButton: ImageButton = itemView.findViewById(R.id.my_toggle_download_status)
    val progressContainer: RelativeLayout = itemView.findViewById(R.id.download_progress_container)
    private val imageContainer: ConstraintLayout = itemView.findViewById(R.id.cstr_image)
    /**
     * Written by both setSelectionActive and setSelectionMode, and read by updateToggleIcon and
     * isSelectionActive.
     */
    private var selectionActive: Boolean = false
    private var lastPosition: Int = 0
    /**
     * Keeps the LiveData and observer from the previous bind, so that the next bind can detach
     * that observer before attaching its own.
     */
    private var actionModeLiveData: LiveData<Boolean>? = null
    private var actionModeObserver: Observer<Boolean>? = null

    val isSelectionActive: Boolean
        get() = selectionActive

    open fun updateProgress(downloadedPages: Int, totalPages: Int) {
        progressIndicator.progress = downloadedPages
        progressIndicator.max = totalPages
        // A download counts as complete when the counts match. For example, 10 of 10 pulls both
        // views out of the container, while 3 of 10 puts back any that an earlier call removed. 0
        // of 0 also counts as complete.
        if (downloadedPages == totalPages) {
            progressContainer.removeView(progressIndicator)
            progressContainer.removeView(toggleButton)
        } else {
            // The parent checks stop addView from being called on a view that is still attached,
            // which would throw.
            if (progressIndicator.parent == null) progressContainer.addView(progressIndicator)
            if (toggleButton.parent == null) progressContainer.addView(toggleButton)
        }
    }

    /**
     * This is open so subclasses can override it, whereas setSelectionMode writes the same flag
     * with no such hook.
     */
    open fun setSelectionActive(active: Boolean) {
        selectionActive = active
    }

    fun setLastPosition(position: Int) {
        lastPosition = position
    }

    fun setSelectionMode(isActive: Boolean) {
        selectionActive = isActive
    }

    /**
     * Nothing refreshes the icon on its own, so call this after changing the selection flag.
     */
    open fun updateToggleIcon() {
        if (selectionActive) {
            toggleButton.setImageResource(MyDownloadsDrawableIds.myDownloadsDrawableIdSecond)
        } else {
            toggleButton.setImageResource(MyDownloadsDrawableIds.myDownloadsDrawableIdThird)
        }
    }

    open fun setProgressContainerVisible(visible: Boolean) {
        progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bind(
        item: Catalog,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        openCatalogHelper: OpenCatalogHelper,
        idsSelectedItems: MutableList<Catalog>,
        positions: MutableList<Int>,
        lifecycleOwner: LifecycleOwner,
        ) {

        // A long click always toggles selection, even when action mode is off. Checking the card
        // appends the item and its adapter position, and unchecking removes them.
        card.setOnLongClickListener {
            card.isChecked = !card.isChecked
            if (card.isChecked) {
                idsSelectedItems.add(item)
                positions.add(this.bindingAdapterPosition)
            }
            if (!card.isChecked) {
                idsSelectedItems.remove(item)
                positions.remove(this.bindingAdapterPosition)
            }
            if(interaction != null) {
                interaction.onSelectionChanged(this.bindingAdapterPosition,item, it, idsSelectedItems, positions, true)
                }
            updateOverlay(card)
            // Returning true consumes the long press, so the click listener does not also run for
            // it.
            true
        }
            // The date line is built from the published field and formatted with the localized
            // label.
            val date = item.published
            val textDownloadDate = ContextHolder.instance.appResources.getString(MyDownloadsStringIds.downloadDateText)
            val downloadedOnText = DateHelper.formatDate(date, textDownloadDate)


            // Each bind re-clones the container's constraints and forces the cover to a 128:175
            // width-to-height ratio before applying them back.
            val set = ConstraintSet()
            set.clone(imageContainer)
            coverImage?.let { set.setDimensionRatio(it.id, "128:175") }
            set.applyTo((imageContainer))

            // The empty handler silently drops any failure in the cover lookup or image load, so
            // the list keeps working without a cover.
            val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }
            fragmentLifecycleScope.launch(Dispatchers.IO + exceptionHandler) {
                // The lookup runs on the IO dispatcher, and only the Glide call switches back to
                // Main, where views may be touched.
                val provisional =
                    fragment.getProvisional(item.customer, item.catalogId)
                withContext(Dispatchers.Main + exceptionHandler) {
                    coverImage?.let {
                        // If no provisional record is found, a null URL is passed to Glide as it
                        // is. Images load at original size, the source data is kept in the disk
                        // cache, and they fade in over 400 ms.
                        Glide.with(it)
                            .load(provisional?.coverImageUrl)
                            .apply(
                                RequestOptions()
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(MyDownloadsDrawableIds.myDownloadsDrawableIdFirst)
                                    .priority(Priority.NORMAL)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(400))
                            .into(it)
                    }
                }
            }
            titleView?.text = item.title
            dateView?.text = downloadedOnText

            // This variable is local to each bind and is captured by both the observer and the
            // click listener. So each binding reads only its own copy, which the observer keeps
            // updated.
            var actionModeActive = false

            val ApplicationPrefsName = "dk.velrotor.my_downloads"

            val sp = itemView.context.getSharedPreferences(ApplicationPrefsName, Context.MODE_PRIVATE)

            // Follows the shared "actionMode" preference so clicks toggle selection while it is set
            val liveBoolean = sp.booleanLiveData("actionMode", false)
            // Detaches the observer from the previous bind, so a recycled holder does not keep
            // feeding values into a stale closure.
            actionModeObserver?.let { actionModeLiveData?.removeObserver(it) }
            val observer = Observer<Boolean> { active ->
                actionModeActive = active
            }
            // The observer is tied to lifecycleOwner, so it is also dropped when that owner is
            // destroyed.
            liveBoolean.observe(lifecycleOwner, observer)
            actionModeLiveData = liveBoolean
            actionModeObserver = observer


        // While action mode is on, a plain click performs the same toggle, report and overlay
        // steps as a long click.
        card.setOnClickListener {
            if (actionModeActive) {
                card.isChecked = !card.isChecked
                if (card.isChecked) {
                    idsSelectedItems.add(item)
                    positions.add(this.bindingAdapterPosition)
                }
                if (!card.isChecked) {
                    idsSelectedItems.remove(item)
                    positions.remove(this.bindingAdapterPosition)
                }
                if(interaction != null) {
                    interaction.onSelectionChanged(this.bindingAdapterPosition,item, it,idsSelectedItems, positions, true )
                }
                updateOverlay(card)

            } else {

                // Outside action mode, a plain click first writes the preference back to false.
                sp.edit().putBoolean("actionMode", false).apply()
                // Opening is skipped while the caller's selection list still holds any item.
                if(idsSelectedItems.isEmpty()){
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    val databaseHelper = DatabaseHelper.getInstance()
                    // The catalog is reloaded from the database by customer and catalogId instead
                    // of using the bound item. If the lookup returns null, nothing opens.
                    val catalog: Catalog? = databaseHelper.getCatalog(
                        item.customer,
                        item.catalogId
                    )
                    if (catalog != null) {
                        openCatalogHelper.launchCatalogActivity(
                            PublicationTrackingSource.Downloads,
                            catalog
                        )
                    }
                }
            }
            }
        }
    }

    /**
     * The overlay is shown only while the card is checked, and removed from layout otherwise.
     */
    private fun updateOverlay(view: MaterialCardView) {
        if(view.isChecked)
        selectedOverlay.setVisibility(View.VISIBLE)
        else   selectedOverlay.setVisibility(View.GONE)
    }
}
