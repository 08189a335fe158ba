/*
 * Builds a front-page module that shows podcast episodes in a horizontally scrolling list or grid,
 * styled from a PodcastModuleConfiguration. onAttach and loadContent subscribe to the repository's
 * flow of podcasts with episodes. Each emission is flattened into one item per episode, filtered,
 * sorted newest first and stored through setItems. bindViewHolder then picks the layout from the
 * configured row count, trims the stored items to the configured limit, hands them to the shared
 * adapter and stops the refresh indicator. Clicks come back through the listener overrides, which
 * track the action and then navigate or start playback.
 */
package com.velrotor.reader.audio.universe.module

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.AudioUniverseListClickListener
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Serves as both click listeners for its own items: generateListOfAdapterItems passes this
 * instance twice into every PodcastModuleItem.
 */
class PodcastModule(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val interaction: PodcastModule.PodcastModuleClicks
) : VLModule<PodcastModuleViewHolder, PodcastModuleConfiguration>(), AudioUniverseListClickListener,
    com.velrotor.reader.base.audio.player.PodcastModuleClicks {

    interface PodcastModuleClicks

    /**
     * Used only inside log messages.
     */
    private val simpleName: String = PodcastModule::class.java.simpleName
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()
    private val transformationUnitDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    /**
     * Assigned in createViewHolder, so reading it before a view holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    /**
     * Returned unchanged by getViewType.
     */
    private var maxItems = 14

    /**
     * Never assigned in this class, so it must be set from outside before onEpisodeClick runs.
     */
    lateinit var audioPlayerManager: AudioPlayerManager

    /**
     * Created in createViewHolder; bindViewHolder creates one only if it is still null.
     */
    private var adapter: AudioUniverseAdapter? = null

    /**
     * Stays null until the first flow emission, so an early bind submits a null list.
     */
    private var items: List<AudioUniverseItem>? = null

    override fun onPodcastClick(podcast: Podcast) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        navigator.openPodcast(podcast.id)
    }

    override fun onEpisodeClick(episode: PodcastEpisode) {
        // Runs in the fragment lifecycle scope, so the play call is cancelled together with that
        // scope.
        fragmentLifecycleScope.launch(Dispatchers.Default) {
            audioPlayerManager.play(episode, null, AudioTrackingSource.FrontPage, dialogHelper)
        }
    }

    override fun onShowAllClick() {
        trackModuleAction(moduleConfiguration.moduleTitle)
        navigator.openPodcastOverview()
    }

    override fun bindViewHolder(holder: PodcastModuleViewHolder, position: Int) {
        if (adapter == null) {
            adapter = AudioUniverseAdapter(Glide.with(holder.container.context), moduleConfiguration)
        }
        holder.episodeList.adapter = adapter
        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.titleView)

        applyTitleTextSettings(holder.view.context, holder.titleView)
        applyMarginAboveTitle(holder.container)
        applyTitleColor(holder.titleView)

        // One row gives a plain horizontal list; any other value becomes the span count of a
        // horizontal grid, so 2 gives two rows that scroll sideways together.
        if (moduleConfiguration.numberOfRows == 1) {
            holder.episodeList.layoutManager = LinearLayoutManager(holder.episodeList.context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            holder.episodeList.layoutManager = GridLayoutManager(holder.episodeList.context, moduleConfiguration.numberOfRows, GridLayoutManager.HORIZONTAL, false)
        }
        // Shadows the field. With no limit the whole list is used; with limit 5 and 12 stored
        // items the first 5 are shown, which after sorting are the five newest.
        val items = moduleConfiguration.limit?.let { limit ->
            items?.take(limit)
        } ?: items

        adapter?.submitList(items)
        // Ends the indicator started by showRefreshing in onAttach.
        stopRefreshing()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): PodcastModuleViewHolder {
        return PodcastModuleViewHolder(
            layoutInflater.inflate(R.layout.podcast_module, parent, false)
        ).also {
            addItemDecoration(it.episodeList)
            adapter = AudioUniverseAdapter(Glide.with(it.container.context), moduleConfiguration)
            // Each new view holder resets the flag to false; only the show-all click sets it to
            // true.
            prefs = it.container.context.getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("podcastLinkClicked", false).apply()

            val backgroundColor = moduleConfiguration.moduleBackgroundColor
            // A colour string that Color.parseColor rejects is logged and the container keeps its
            // layout background.
            if (!backgroundColor.isNullOrEmpty()) {
                try {
                    val colorInt = Color.parseColor(moduleConfiguration.moduleBackgroundColor)
                    it.container.setBackgroundColor(colorInt)
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "parsing color error $simpleName")
                }
            }
            if (moduleConfiguration.enableShowAllButton) {
                it.durationView.setOnClickListener {
                    trackModuleAction(moduleConfiguration.moduleTitle)
                    prefs.edit().putBoolean("podcastLinkClicked", true).apply()
                }
                it.durationView.text = appResources.getString(R.string.podcast_overview)
            } else {
                // Without the show-all option the view is hidden and gets no click listener.
                it.durationView.visibility = View.GONE
            }
        }
    }

    private fun applyTitleTextSettings(context: Context, titleView: TextView?) {
        try {
            // Styling applies only when the title has text; any exception in this block is logged
            // and the remaining settings are skipped.
            if (!titleView?.text.isNullOrEmpty()) {
                titleView?.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont, titleView!!)
                }

                // Keeps the current top and right margins, replaces the start margin with the
                // configured left margin and the bottom margin with marginBelowTitle, all in
                // pixels.
                val topMargin = if (titleView?.layoutParams is ViewGroup.MarginLayoutParams) {
                    (titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                } else {
                    0
                }
                val layoutParams = if (titleView?.layoutParams is ViewGroup.MarginLayoutParams) {
                    titleView.layoutParams as ViewGroup.MarginLayoutParams
                } else null
                val marginBelowTitle = transformationUnitDisplay.toPixels(moduleConfiguration.marginBelowTitle)
                (titleView?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(getStartMargin(titleView), topMargin, layoutParams?.rightMargin ?: 0, marginBelowTitle)
                titleView?.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error podcast module")
        }
    }

    private fun applyTitleColor(titleView: TextView?) {
        try {
            // If the colour cannot be parsed the exception is logged and the title keeps its
            // current colour.
            titleView?.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $simpleName")
        }
    }

    /**
     * Only NumberFormatException is caught here, so other failures while reading the layout params
     * propagate to the caller.
     */
    private fun applyMarginAboveTitle(container: View) {
        try {
            val topMarginAbove = transformationUnitDisplay.toPixels(moduleConfiguration.marginAboveTitle)
            val marginParams = container.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                topMarginAbove,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            container.layoutParams = marginParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error podcast module")
        }
    }

    private fun getStartMargin(view: View): Int {
        // Fails for views without margin layout params
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // The configured left margin is converted to pixels by toPixels.
        return transformationUnitDisplay.toPixels(moduleConfiguration.leftMargin)
    }

    private fun getFlowOfPodcasts() {
        // directory and fileName are asserted non-null, so a missing value throws before any
        // subscription starts.
        audioRepository.getPodcastsWithEpisodes(moduleConfiguration.directory!!, moduleConfiguration.fileName!!)
            .catch {
                Logging.error(
                    this, "Setup of Podcast Module failed with settings: directory: " +
                        moduleConfiguration.directory + ", filename: " + moduleConfiguration.fileName, exception = it
                )
            }
            .onEach {
                // Items are built off the main thread. When loadContent started the subscription,
                // swipeEnabled is already true and activate is called; otherwise enableSwipe is
                // called.
                withContext(Dispatchers.Default) {
                    setItems(generateListOfAdapterItems(it))
                    if (swipeEnabled) {
                        activate()
                    } else {
                        enableSwipe()
                    }
                }
            }
            .launchIn(fragmentLifecycleScope)
    }

    private fun generateListOfAdapterItems(listOfPodcastsWithEpisodes: List<PodcastWithEpisodes>): List<AudioUniverseItem> =
        ArrayList<AudioUniverseItem>().apply {
            // With a configured title, only podcasts whose title matches exactly are kept;
            // podcasts without episodes are dropped in both branches.
            val podcastsWithEpisodesToShow = if (moduleConfiguration.title != null) {
                listOfPodcastsWithEpisodes.filter {
                    it.episodes.isNotEmpty() && it.getPodcastRef().title == moduleConfiguration.title
                }
            } else {
                listOfPodcastsWithEpisodes.filter { it.episodes.isNotEmpty() }
            }
            for (podcastWithEpisodes in podcastsWithEpisodesToShow) {
                // Each episode becomes its own item, so a podcast with 3 episodes adds 3 entries.
                podcastWithEpisodes.episodes.forEach { episode ->
                    add(
                        AudioUniverseItem.PodcastModuleItem(
                            podcastWithEpisodes, episode, appResources, this@PodcastModule, audioPlayerHelper, this@PodcastModule
                        )
                    )
                }
            }
            // The cast holds because the loop adds only PodcastModuleItem instances; the newest
            // publishDate comes first.
            if (size > 1) {
                sortByDescending { (it as AudioUniverseItem.PodcastModuleItem).publishDate }
            }
        }

    override suspend fun loadContent() {
        // Does nothing when offline. Setting swipeEnabled before subscribing makes each emission
        // take the activate branch.
        if (NetworksUtility.isNetworkAvailable()) {
            swipeEnabled = true
            getFlowOfPodcasts()
        }
    }

    override fun getViewType() = maxItems

    /**
     * Each call launches a new collector in the fragment lifecycle scope, in addition to any
     * collector started by loadContent.
     */
    override fun onAttach() {
        showRefreshing()
        getFlowOfPodcasts()
    }

    override fun onViewAttached(holder: PodcastModuleViewHolder) = Unit

    override fun onViewDetached(holder: PodcastModuleViewHolder) = Unit

    /**
     * Only stores the list; the adapter receives it on the next bindViewHolder.
     */
    fun setItems(items: List<AudioUniverseItem>?) {
        this.items = items
    }
}
