/*
 * Builds the player sheet's views and binds them to an AudioPlayerUIViewModel scoped to the sheet.
 * The view model's item drives the title and, for a podcast episode, a subtitle looked up in Room.
 * Its playing state picks the play or pause icon, and a loop reads its progress every half second
 * while the view lives. Taps go to the view model, and a tap on the title also dismisses the
 * sheet.
 */
package com.velrotor.reader.base.audio.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.C
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.preferences.AudioPreferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The player sheet: the title of what plays and its podcast, its progress, play/pause; the title opens the podcast. */
class AudioPlayerUIBottomSheet : Hilt_AudioPlayerUIBottomSheet() {
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var podcastDaoHelper: PodcastDaoHelper
    lateinit var appResources: AppResources
    lateinit var audioPreferences: AudioPreferences

    /**
     * The sheet's dialog attaches the view, so it is inflated without attaching it to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.audio_player_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this sheet, so the view model survives a configuration change of the sheet.
        val viewModel = ViewModelProvider(this)[AudioPlayerUIViewModel::class.java]
        val title = view.findViewById<TextView>(R.id.audio_player_title)
        val subtitle = view.findViewById<TextView>(R.id.audio_player_subtitle)
        val progress = view.findViewById<ProgressBar>(R.id.audio_player_progress)
        val playPause = view.findViewById<ImageButton>(R.id.audio_player_play_pause)

        // The title falls back to the nothing-playing string when audioTitle gives null for the
        // item.
        viewModel.item.observe(viewLifecycleOwner) { item ->
            title.text = audioTitle(item) ?: appResources.getString(R.string.audio_player_nothing)
            // The subtitle is cleared first, so an item that is not an episode shows none.
            subtitle.text = null
            if (item is PodcastEpisode) viewLifecycleOwner.lifecycleScope.launch {
                // Takes the first podcast listed for the episode's podcast id; an unknown id
                // leaves the subtitle empty. The coroutine belongs to the view and ends with it.
                subtitle.text = podcastDaoHelper.getPodcastsWithEpisodes(listOf(item.podcastId)).first().firstOrNull()?.getPodcastRef()?.title
            }
        }
        viewModel.isPlaying.observe(viewLifecycleOwner) { playing ->
            playPause.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
        // Play/pause only asks the view model; the icon changes once isPlaying emits.
        playPause.setOnClickListener { viewModel.togglePlayPause() }
        title.setOnClickListener {
            // The podcast is opened before the sheet is dismissed, so the podcast screen is not
            // covered by the sheet.
            viewModel.openPodcast()
            dismiss()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs until the view's lifecycle scope is cancelled, which the delay call notices.
            while (true) {
                val (position, duration) = viewModel.progress()
                // A duration of C.TIME_UNSET gives a max of 0, which keeps the bar empty. For
                // example, 61000 ms played of 183000 ms fills a third of the bar.
                progress.max = if (duration == C.TIME_UNSET) 0 else duration.toInt()
                progress.progress = position.toInt()
                delay(500)
            }
        }
    }

    companion object {
        const val TAG = "AudioPlayerUIBottomSheet"

        /**
         * Adds a new sheet under TAG, so the fragment manager can find it by that tag.
         */
        fun show(fragmentManager: FragmentManager) = AudioPlayerUIBottomSheet().show(fragmentManager, TAG)
    }
}
