package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.model.room.Podcast

/** What a tap in the audio lists asks for: a podcast's page, or the overview of every podcast. */
interface AudioUniverseListClickListener {
    fun onPodcastClick(podcast: Podcast)
    fun onShowAllClick()
}
