/*
 * Feeds a RecyclerView from Catalog items that AsyncListDiffer diffs in the background. A full
 * bind hands each item to MyDownloadsViewHolder, then adds download progress and a pause/resume
 * toggle from DownloadManager. changePayload and positions are the same mutable lists passed to
 * every holder's bind. notifyItemsChanged posts a payload change for each given position. That
 * payload routes to the partial bind, which only clears the card's checked state and selection
 * overlay, and then the payload list is emptied.
 */
package dk.velrotor.my_downloads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager

class MyDownloadsAdapter(
    private val myDownloadsFragment: MyDownloadsFragment,
    private val openCatalogHelper: OpenCatalogHelper,
    private val fragmentLifecycleScope: LifecycleCoroutineScope,
    private val interaction: ItemSelectionListener?, // Selection interaction control
    private val authenticateManager: AuthenticateManager, // For pause/resume handling
    private val downloadsLifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed by reference to every holder's bind and used as the payload object in
     * notifyItemsChanged.
     */
    private var changePayload: MutableList<Catalog> = mutableListOf()
    /**
     * Shared with each holder through bind, alongside changePayload.
     */
    private var positions = mutableListOf<Int>()

    private val callback: DiffUtil.ItemCallback<Catalog> = DiffCallback()
    /**
     * currentList is the single source for item count, ids and binding, and submitList replaces it
     * asynchronously.
     */
    private val differ = AsyncListDiffer(this, callback)

    /** Bind toggle (pause/resume) click listener that delegates to the handler. */
    private fun bindClickListener(holder: MyDownloadsViewHolder, item: Catalog) {
        // Set on every bind, so a recycled holder's listener always acts on its current item.
        holder.toggleButton.setOnClickListener {
            MyDownloadsPauseResumeHandler.toggleDownload(holder, item, authenticateManager)
        }
    }

    /** Bind download state & progress (progress display + toggle visuals). */
    private fun bindDownloadState(holder: MyDownloadsViewHolder, item: Catalog) {
        // Looked up by customer and catalogId. A null result skips all state updates, but the
        // click listener is still attached below.
        val dm = DownloadManager()
        val customer = item.customer
        val info = dm.getDownloadInfo(customer, item.catalogId)

        // Status 192 turns selection mode on and any other status turns it off. Progress is
        // considered only when the status is not 200.
        info?.let { di ->
            val selectionMode = di.status == 192
            // Update selection mode based on status
            holder.setSelectionMode(selectionMode)

            // Update progress for incomplete items
            if (di.status != 200) {
                // A failure reading pagesToDownload skips progress. For example, with pageCount
                // 120 and 30 pages left, the bar shows 90 of 120. A count of 0 leaves the bar
                // hidden.
                runCatching { item.pagesToDownload.size }
                    .onSuccess { count ->
                        if (count > 0) {
                            val completed = item.pageCount - count
                            val total = item.pageCount
                            updateProgress(holder, completed, total)
                            setProgressVisible(holder, true)
                            holder.updateToggleIcon()
                        }
                    }
            }
        }

        // Always bind click listener
        bindClickListener(holder, item)
    }

    /** Update progress indicator values. */
    private fun updateProgress(holder: MyDownloadsViewHolder, current: Int, total: Int) {
        holder.progressIndicator.max = total
        holder.progressIndicator.progress = current
    }

    /** Set progress visibility. */
    private fun setProgressVisible(holder: MyDownloadsViewHolder, visible: Boolean) {
        holder.progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Updates items at the given positions with the change payload, then clears the payload.
     */
    fun notifyItemsChanged(adapterPositions: List<Int>) {
        // The index is ignored. Each position gets its own notifyItemChanged, all carrying the
        // same changePayload reference.
        adapterPositions.forEachIndexed { _, position ->
            notifyItemChanged(position, changePayload)
        }
        // Emptied after the notifications are posted, so the next batch starts from an empty list.
        changePayload.clear()
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemId(position: Int): Long {
        val item = differ.currentList[position]
        // Combines catalogId with the customer's hash. For example, catalogId 5 gives 155 plus the
        // customer hash.
        return (item.catalogId * 31).toLong() + item.customer.hashCode()
    }

    fun submitList(list: List<Catalog>) {
        differ.submitList(list)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. Any payload only undoes selection visuals and
        // leaves the rest of the row as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder is MyDownloadsViewHolder) {
                // Deselect the selected item when this method is called
                holder.card?.apply {
                    if (isChecked) isChecked = false
                }
                if (holder.selectedOverlay.visibility == View.VISIBLE) {
                    holder.selectedOverlay.visibility = View.GONE
                }
            }
        }
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.my_downloads_list_item, parent, false
        )
        // attachToRoot is false because RecyclerView attaches the view itself.
        return MyDownloadsViewHolder(view, myDownloadsFragment, interaction)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is MyDownloadsViewHolder) {
            holder.setLastPosition(differ.currentList[position].catalogId)
            holder.bind(
                differ.currentList[position],
                fragmentLifecycleScope,
                openCatalogHelper, changePayload, positions, downloadsLifecycleOwner
            )

            // Reset the progress bar visibility
            setProgressVisible(holder, false)
            // The visibility reset just above must come first, so a recycled holder never shows
            // the previous item's progress. This call re-shows progress only when pages remain.
            bindDownloadState(holder, differ.currentList[position])
        }
    }

    /**
     * Rows match by uniqueId. A matching row whose contentVersion differs is treated as changed
     * and rebound.
     */
    private class DiffCallback : DiffUtil.ItemCallback<Catalog>() {

        override fun areItemsTheSame(
            oldItem: Catalog,
            newItem: Catalog
        ): Boolean = oldItem.uniqueId == newItem.uniqueId

        override fun areContentsTheSame(
            oldItem: Catalog,
            newItem: Catalog
        ): Boolean = oldItem.contentVersion == newItem.contentVersion
    }
}
