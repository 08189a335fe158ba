/*
 * Returns a new PodcastClicks on every createClicks call, typed as PodcastModuleClicks.
 */
package app.ui

import com.velrotor.reader.audio.universe.module.PodcastModule

class PodcastClicksFactory {
    fun createClicks(): PodcastModule.PodcastModuleClicks  = PodcastClicks()
}
