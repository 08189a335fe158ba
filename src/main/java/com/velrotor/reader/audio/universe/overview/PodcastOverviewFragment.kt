/*
 * Lists episodes with play, queue and download buttons: one podcast's when a podcast id is given,
 * every stored podcast's when it isn't. The id comes from the arguments. It selects what the view
 * model observes, sets the toolbar title, and decides whether podcast titles are links. Each
 * emission replaces the title and the rows together. Every button forwards its episode to the view
 * model.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.R
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode

/** A podcast's episodes (or every podcast's), newest first: play, queue or download one; a podcast's title opens it alone. */
class PodcastOverviewFragment : Hilt_PodcastOverviewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_podcast_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = createViewModel(PodcastOverviewViewModel::class.java)
        // Missing arguments and a missing or null id both give null, which shows every podcast.
        val podcastId = arguments?.getString(PODCAST_ID)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.podcast_overview_toolbar)
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        // The screen is the only content of its activity, so back finishes the activity rather
        // than popping a fragment.
        toolbar.setNavigationOnClickListener { requireActivity().finish() }
        // Titles become links only in the every-podcast list. In a single podcast's list, a link
        // would just open the podcast already shown.
        val adapter = EpisodeAdapter(viewModel, podcastId == null)
        view.findViewById<RecyclerView>(R.id.podcast_overview_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The title depends on the podcasts that arrive. With an id it shows that podcast's title;
        // otherwise it shows the generic overview string.
        viewModel.podcasts(podcastId).observe(viewLifecycleOwner) { podcasts ->
            toolbar.title = viewModel.title(podcasts, podcastId)
            adapter.submitList(viewModel.episodes(podcasts))
        }
    }

    private class EpisodeAdapter(private val viewModel: PodcastOverviewViewModel, private val podcastsOpen: Boolean) :
        ListAdapter<Pair<Podcast, PodcastEpisode>, RecyclerView.ViewHolder>(Diff) {

        /**
         * There is a single row type, and its views are looked up again on every bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_overview_episode, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (podcast, episode) = getItem(position)
            val view = holder.itemView
            view.findViewById<TextView>(R.id.podcast_overview_podcast_title).apply {
                text = podcast.title
                // Passing null clears a listener a recycled row may still hold.
                setOnClickListener(if (podcastsOpen) View.OnClickListener { viewModel.openPodcast(podcast) } else null)
            }
            view.findViewById<TextView>(R.id.podcast_overview_episode_title).text = episode.title
            // The downloaded mark and the download button hide each other, so exactly one of them
            // shows for every episode.
            view.findViewById<View>(R.id.podcast_overview_downloaded).visibility = if (episode.isDownloaded) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.podcast_overview_play).setOnClickListener { viewModel.play(episode) }
            view.findViewById<View>(R.id.podcast_overview_queue).setOnClickListener { viewModel.addToQueue(episode) }
            view.findViewById<View>(R.id.podcast_overview_download).apply {
                visibility = if (episode.isDownloaded) View.GONE else View.VISIBLE
                // The service call takes the clicked view's context, because the adapter holds no
                // context of its own.
                setOnClickListener { viewModel.download(it.context, episode) }
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<Pair<Podcast, PodcastEpisode>>() {
        /**
         * Rows match by episode id alone, so an episode keeps its row even if its podcast object
         * changes.
         */
        override fun areItemsTheSame(oldItem: Pair<Podcast, PodcastEpisode>, newItem: Pair<Podcast, PodcastEpisode>) =
            oldItem.second.id == newItem.second.id

        /**
         * Compares exactly what a row shows, so a finished download rebinds its row and swaps the
         * button for the mark.
         */
        override fun areContentsTheSame(oldItem: Pair<Podcast, PodcastEpisode>, newItem: Pair<Podcast, PodcastEpisode>) =
            oldItem.first == newItem.first && oldItem.second.title == newItem.second.title && oldItem.second.isDownloaded == newItem.second.isDownloaded
    }

    companion object {
        /**
         * `PodcastOverviewActivity` also reads this key as its intent extra and passes the value
         * on here.
         */
        const val PODCAST_ID = "podcast_id"

        fun newInstance(podcastId: String?) = PodcastOverviewFragment().apply { arguments = bundleOf(PODCAST_ID to podcastId) }
    }
}
