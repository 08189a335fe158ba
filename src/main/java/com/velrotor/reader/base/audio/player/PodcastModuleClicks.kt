/*
 * Receives a tap on one podcast episode shown in a podcast module.
 */
package com.velrotor.reader.base.audio.player

import com.velrotor.reader.base.model.room.PodcastEpisode

interface PodcastModuleClicks {
    fun onEpisodeClick(episode: PodcastEpisode)
}
