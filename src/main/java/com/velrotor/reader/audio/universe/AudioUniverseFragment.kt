/*
 * Lays out every podcast's episodes in a two-column grid. Each list the view model emits is
 * rebuilt into rows and diffed by the adapter. The fragment is the episode click handler and plays
 * through the hosting activity's view model. Podcast and show-all taps go to the view model.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.DynamicActivityViewModel
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

/** The podcasts and their episodes, newest first; a podcast opens its overview, an episode plays; with "show all", a tile opens every podcast. */
class AudioUniverseFragment : Hilt_AudioUniverseFragment(), PodcastModuleClicks {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_universe, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = createViewModel(AudioUniverseViewModel::class.java)
        // Only the show-all flag, read from the arguments, is set; the remaining fields are null.
        // `bind` therefore leaves the card backgrounds alone.
        val adapter = AudioUniverseAdapter(Glide.with(this),
            PodcastModuleConfiguration(null, requireArguments().getBoolean(SHOW_ALL), null, null, null))
        view.findViewById<RecyclerView>(R.id.audio_universe_list).apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
        // The host must be a `BaseKtActivity`; any other activity throws a `ClassCastException`
        // here.
        val helper = (requireActivity() as BaseKtActivity).audioPlayerHelper
        @Suppress("UNCHECKED_CAST")
        viewModel.podcasts.observe(viewLifecycleOwner, AudioUniverseFragmentSamAndroidxLifecycleObserverClosure0 {
            // Each emission rebuilds all rows with this fragment as `clicks`. The adapter's diff
            // keeps the unchanged cards.
            adapter.submitList(viewModel.items(it as List<PodcastWithEpisodes>, helper, this))
        })
    }

    /** Plays through the hosting screen's player. */
    override fun onEpisodeClick(episode: PodcastEpisode) {
        (requireActivity() as BaseKtActivity).getViewModel(DynamicActivityViewModel::class.java).play(episode)
    }

    companion object {
        private const val SHOW_ALL = "show_all"

        /**
         * The flag travels in the arguments bundle, so it survives the fragment being recreated.
         * `onViewCreated` reads it back with `requireArguments`.
         */
        fun newInstance(showAll: Boolean) = AudioUniverseFragment().apply { arguments = bundleOf(SHOW_ALL to showAll) }
    }
}
