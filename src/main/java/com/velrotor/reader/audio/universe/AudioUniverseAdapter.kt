/*
 * Holds the episode rows of a podcast module and turns them into cards, optionally followed by one
 * "show all" tile. The layout resource ids double as view types, so creating a holder just
 * inflates the view type it is given. Every episode card is styled from the same `configuration`.
 * The show-all tile reuses the click listener of the first episode, so it only appears when the
 * list starts with an episode.
 */
package com.velrotor.reader.audio.universe

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.velrotor.reader.audio.universe.AudioUniverseItem.EpisodeItem
import com.velrotor.reader.audio.universe.AudioUniverseItem.ShowAllItem
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpecialPodcastModuleConfiguration
import com.velrotor.reader.base.view.helpers.ImposeModuleSettingsHelper

/**
 * The podcast modules' lists: a card per episode (its podcast, which opens the podcast, its title and a play button),
 * then a "show all" tile when the module's configuration enables it. Cards take the module's item styles.
 * [requestManager] is the module's image loader; the podcast feeds carry no artwork yet.
 */
class AudioUniverseAdapter(requestManager: RequestManager, private val configuration: ModuleItemConfiguration) :
    ListAdapter<AudioUniverseItem, AudioUniverseAdapter.ItemViewHolder>(Diff) {

    private val settings = ImposeModuleSettingsHelper()
    /**
     * Only the two podcast configuration types carry the flag. Any other configuration type, or a
     * null flag, leaves the tile off.
     */
    private val showAll = (configuration as? PodcastModuleConfiguration)?.enableShowAllButton
        ?: (configuration as? SpecialPodcastModuleConfiguration)?.enableShowAllButton ?: false

    override fun submitList(list: List<AudioUniverseItem>?) {
        // The tile needs a listener, and it takes the one from the first row. A null list, an
        // empty list, or a list that doesn't start with an episode therefore gets no tile, even
        // when `showAll` is set.
        val listener = (list?.firstOrNull() as? EpisodeItem)?.listener
        super.submitList(if (showAll && listener != null) list + ShowAllItem(listener) else list)
    }

    /**
     * Returning the layout id as the view type lets `onCreateViewHolder` inflate `viewType`
     * directly, with no mapping table.
     */
    override fun getItemViewType(position: Int) =
        if (getItem(position) is ShowAllItem) R.layout.item_audio_universe_show_all else R.layout.item_audio_universe_episode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The show-all tile only needs its click handler. Episode cards hand off to the holder,
        // which sets their texts, styles and three click targets.
        when (val item = getItem(position)) {
            is ShowAllItem -> holder.itemView.setOnClickListener { item.listener.onShowAllClick() }
            is EpisodeItem -> holder.bind(item)
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: EpisodeItem) {
            val podcast = item.podcastWithEpisodes.getPodcastRef()
            val context = itemView.context
            // A null or empty colour leaves the layout's background as it is. `Color.parseColor`
            // throws `IllegalArgumentException` for a string it can't read.
            if (!configuration.moduleItemBackgroundColor.isNullOrEmpty()) {
                itemView.setBackgroundColor(Color.parseColor(configuration.moduleItemBackgroundColor))
            }
            // The podcast line takes the subheadline styles and opens the podcast through
            // `listener`. The episode line below takes the headline styles.
            itemView.findViewById<TextView>(R.id.audio_universe_podcast_title).apply {
                text = podcast.title
                settings.applySettings(context, this, configuration.moduleItemSubheadlineSize,
                    configuration.moduleItemSubheadlineFont, configuration.moduleItemSubheadlineColor)
                setOnClickListener { item.listener.onPodcastClick(podcast) }
            }
            itemView.findViewById<TextView>(R.id.audio_universe_episode_title).apply {
                text = item.episode.title
                settings.applySettings(context, this, configuration.moduleItemHeadlineSize,
                    configuration.moduleItemHeadlineFont, configuration.moduleItemHeadlineColor)
            }
            // Playing goes through `clicks`, not `listener`, so the host that supplied the rows
            // decides how an episode starts.
            itemView.findViewById<View>(R.id.audio_universe_play).setOnClickListener { item.clicks.onEpisodeClick(item.episode) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<AudioUniverseItem>() {
        /**
         * Episodes match by episode id, so a re-emitted list keeps its cards in place. A show-all
         * tile matches any other show-all tile, because at most one is appended.
         */
        override fun areItemsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = when (oldItem) {
            is EpisodeItem -> newItem is EpisodeItem && oldItem.episode.id == newItem.episode.id
            is ShowAllItem -> newItem is ShowAllItem
        }

        /**
         * Any pair that isn't two episodes counts as unchanged. Two episodes count as unchanged
         * when the title and the podcast (by `equals`) agree, which are the only episode fields
         * the card shows.
         */
        override fun areContentsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) =
            oldItem !is EpisodeItem || newItem !is EpisodeItem ||
                (oldItem.episode.title == newItem.episode.title && oldItem.podcastWithEpisodes.getPodcastRef() == newItem.podcastWithEpisodes.getPodcastRef())
    }
}
