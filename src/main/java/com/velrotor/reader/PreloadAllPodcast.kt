/*
 * Runs the audio repository's podcasts-with-episodes flow once on the IO dispatcher, but only when
 * the app config lists a podcast. It collects the flow to completion and discards the values, so
 * its only effect is the repository's own work.
 */
package com.velrotor.reader

import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.podcasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class PreloadAllPodcast {

    companion object {

        fun preloadAllPodcasts(audioRepository: AudioRepository) {
            val config = AppConfig.getInstance()
            if (config.podcasts().isNotEmpty()) {
                // GlobalScope ties this job to no lifecycle, and the returned Job is dropped, so
                // the caller cannot cancel or await it.
                GlobalScope.launch(Dispatchers.IO) {
                    // Errors are only logged; the collected values are not used
                    audioRepository.podcastsWithEpisodes().catch { Logging.error(this, "Failed to preload podcasts", it) }.collect()
                }
            }
        }
    }

}
