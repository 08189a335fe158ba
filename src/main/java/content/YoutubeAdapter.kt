package content

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import dk.velrotor.youtube.util.YoutubeContentItem

/**
 * The videos of a playlist: thumbnail, title and date; a tap opens the video in the YouTube app or the browser while the
 * screen of [lifecycle] is in front. [compact] cards have a fixed width, for a horizontal strip; otherwise they fill the row.
 */
class YoutubeAdapter(
    private val lifecycle: Lifecycle,
    private val items: List<YoutubeContentItem>,
    private val compact: Boolean
) : RecyclerView.Adapter<YoutubeAdapter.VideoViewHolder>() {

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.youtube_thumbnail)
        val title: TextView = view.findViewById(R.id.youtube_title)
        val date: TextView = view.findViewById(R.id.youtube_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.youtube_item, parent, false)
        view.layoutParams.width =
            if (compact) parent.resources.getDimensionPixelSize(R.dimen.youtube_item_compact_width) else ViewGroup.LayoutParams.MATCH_PARENT
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.date.text = item.date
        Glide.with(holder.thumbnail).load(item.videoImageThumb).centerCrop().into(holder.thumbnail)
        holder.itemView.setOnClickListener { view ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val url = view.context.getString(R.string.youtube_watch_url, item.videoId)
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
