/*
 * Shows podcast episodes as one horizontally scrolling module. Both onAttach and loadContent call
 * loadPodcasts. It collects podcasts with their episodes from the repository for the configured
 * directory and file name. Each emission becomes one sorted item per episode, stored in items, and
 * then the module is activated or swipe is enabled. bindViewHolder later submits those items, cut
 * to the configured limit, to a reused AudioUniverseAdapter. Every item is built with this module
 * as both listeners, so podcast, episode and show-all clicks come back here. audioPlayerManager
 * must be assigned before an episode click, or play throws UninitializedPropertyAccessException.
 */
package at.apa.pdfwlclient.derstandard.specialpodcast

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.derstandard.R

import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.AudioUniverseItem.SpecialPodcastModuleItem
import com.velrotor.reader.audio.universe.AudioUniverseListClickListener
import com.velrotor.reader.audio.universe.module.PodcastModule
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.view.CheckModuleTitle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SpecialPodcastModule(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val interaction: PodcastModule.PodcastModuleClicks,
) : VLModule<SpecialPodcastViewHolder, com.velrotor.reader.base.model.json.modules.SpecialPodcastModuleConfiguration>(),
    AudioUniverseListClickListener, PodcastModuleClicks {

    /**
     * Stays null until the first flow emission has been processed, so a bind before that submits
     * null.
     */
    private var items: List<AudioUniverseItem>? = null
    private val tag = SpecialPodcastModule::class.java.simpleName
    /**
     * Returned unchanged by getViewType.
     */
    private var moduleId = 346
    /**
     * Created in createViewHolder and again in bindViewHolder only if still null, so later binds
     * reuse one adapter.
     */
    private var audioAdapter: AudioUniverseAdapter? = null
    private val checkModuleTitle = CheckModuleTitle()

    lateinit var audioPlayerManager: AudioPlayerManager
    lateinit var prefs: SharedPreferences

    fun setItems(items: List<AudioUniverseItem>?) {
        this.items = items
    }

    /**
     * Builds one item per episode, skipping podcasts with no episodes. For example, podcasts with
     * 3 and 0 episodes give 3 items. With a title set, only podcasts whose title matches exactly
     * contribute.
     */
    private fun createItems(listOfPodcastsWithEpisodes: List<PodcastWithEpisodes>): List<AudioUniverseItem> {
        val items = mutableListOf<AudioUniverseItem>()

        val podcastTitleFilter: String?

        if (moduleConfiguration.title != null) {
            podcastTitleFilter = moduleConfiguration.title
            //Ensuring that if there is a title, it filters by that title as well.
            listOfPodcastsWithEpisodes.filter { podcastWithEpisodes ->
                podcastWithEpisodes.episodes.isNotEmpty() && (podcastWithEpisodes.getPodcastRef().title == podcastTitleFilter)
            }.forEach { podcastWithEpisodes ->
                podcastWithEpisodes.episodes.forEach { episode ->
                    items.add(
                        SpecialPodcastModuleItem(
                            podcastWithEpisodes,
                            episode,
                            audioPlayerHelper,
                            appResources, this, this
                        )
                    )
                }
            }
        } else {
            listOfPodcastsWithEpisodes.filter { podcastWithEpisodes ->
                podcastWithEpisodes.episodes.isNotEmpty()
            }.forEach { podcastWithEpisodes ->
                podcastWithEpisodes.episodes.forEach { episode ->
                    items.add(
                        SpecialPodcastModuleItem(
                            podcastWithEpisodes,
                            episode,
                            audioPlayerHelper,
                            appResources, this, this
                        )
                    )
                }
            }
        }
        // Lists of zero or one item have nothing to order, so sorting is skipped.
        if (items.size > 1) {
            items.sortWith(PodcastItemComparator<AudioUniverseItem>())
        }
        return items
    }

    /**
     * Casts both arguments to SpecialPodcastModuleItem, so any other item type would throw
     * ClassCastException. createItems only adds that type. With sortValues 3 and 7,
     * compareValues(7, 3) is positive, so the item with 7 comes first.
     */
    internal class PodcastItemComparator<T> : kotlin.Comparator<Any> {
        override fun compare(o1: Any?, o2: Any?): Int {
            //Arguments are swapped to sort in descending order.
            return compareValues(
                (o2 as SpecialPodcastModuleItem).sortValue,
                (o1 as SpecialPodcastModuleItem).sortValue
            )
        }
    }

    /**
     * directory and fileName are force-unwrapped, so a null in either throws before the flow is
     * built. catch logs upstream errors and ends the flow quietly. Each call launches its own
     * collection tied to fragmentLifecycleScope. Each emission replaces items.
     */
    private fun loadPodcasts() {
        val local = moduleConfiguration
        audioRepository.getPodcastsWithEpisodes(local.directory!!, local.fileName!!)
            .catch { error ->
                Logging.error(
                    this,
                    "Setup of Podcast Module failed with settings: directory: ${moduleConfiguration.directory}, filename: ${moduleConfiguration.fileName}",
                    error
                )
            }
            .onEach { episodes ->
                withContext(Dispatchers.IO) {
                    setItems(createItems(episodes))
                    // swipeEnabled is set only by loadContent, so a load from there calls
                    // activate, while the first load from onAttach calls enableSwipe.
                    if (swipeEnabled) {
                        activate()
                    } else {
                        enableSwipe()
                    }
                }
            }
            .launchIn(fragmentLifecycleScope)
    }

    override fun getViewType() = moduleId

    override suspend fun loadContent() {
        // Without a network nothing is reloaded and swipeEnabled keeps its previous value.
        if (NetworksUtility.isNetworkAvailable()) {
            swipeEnabled = true
            loadPodcasts()
        }
    }

    override fun onAttach() {
        showRefreshing()
        loadPodcasts()
    }

    override fun onPodcastClick(podcast: Podcast) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        navigator.openPodcast(podcast.id)
    }

    override fun onEpisodeClick(episode: PodcastEpisode) {
        // Playback is started on the IO dispatcher, with FrontPage as the tracking source.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.play(
                episode,
                null,
                trackingSource = AudioTrackingSource.FrontPage,
                dialogHelper
            )

        }
    }

    override fun onShowAllClick() {
        trackModuleAction(moduleConfiguration.moduleTitle)
        navigator.openPodcastOverview()
    }

    override fun bindViewHolder(holder: SpecialPodcastViewHolder, position: Int) {

        // Rebuilds the adapter only if it is null, so the list is not reset on every bind.
        if(audioAdapter == null) {
            audioAdapter = AudioUniverseAdapter(Glide.with(holder.card.context), moduleConfiguration)
        }
        holder.recyclerView.adapter = audioAdapter

        checkModuleTitle.check(moduleConfiguration.moduleTitle,holder.title)

        // Any value other than 1 gives a horizontal grid with that many rows, for example 2 rows.
        // A value of 1 gives a single horizontal line. The layout manager is replaced on every
        // bind.
        if (moduleConfiguration.numberOfRows != 1) {
            val context = holder.recyclerView.context
            holder.recyclerView.layoutManager =
                GridLayoutManager(context, moduleConfiguration.numberOfRows, RecyclerView.HORIZONTAL, false)
        } else {
            holder.recyclerView.layoutManager =
                LinearLayoutManager(holder.recyclerView.context, RecyclerView.HORIZONTAL, false)
        }

        // With limit 5 and 8 items, the first 5 in sorted order are shown. A null limit shows all
        // items.
        val adapterItems = moduleConfiguration.limit?.let { items?.take(it) } ?:items

        audioAdapter?.submitList(adapterItems)

        // Ends the refresh indicator that onAttach started with showRefreshing.
        stopRefreshing()

    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): SpecialPodcastViewHolder {

        val view = layoutInflater.inflate(R.layout.podcast_special_module, parent, false)
        val holder = SpecialPodcastViewHolder(view)
        // The decoration is added only when the view holder is created, not on each bind.
        holder.recyclerView?.let { addItemDecoration(it) }

        audioAdapter = AudioUniverseAdapter(Glide.with(holder.card.context), moduleConfiguration)
        prefs = holder.card.context.getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
        // Resets the flag to false each time a view holder is created. apply writes it
        // asynchronously.
        prefs.edit().putBoolean("podcastLinkClicked", false).apply()


        return holder
    }

    /**
     * Attach and detach need no per-view work here.
     */
    override fun onViewAttached(holder: SpecialPodcastViewHolder) = Unit
    override fun onViewDetached(holder: SpecialPodcastViewHolder) = Unit
}
