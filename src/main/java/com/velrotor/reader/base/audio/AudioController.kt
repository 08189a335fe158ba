package com.velrotor.reader.base.audio

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The play queue as a playlist, and the audio items its media ids name: narrated articles of the stored editions, podcast episodes. */
class AudioController(private val audioRepository: AudioRepository, private val audioPreferences: AudioPreferences) {
    private val playlist = Playlist()

    fun getPlaylist(): Playlist = playlist

    fun getAudioItem(mediaId: String): AudioItem? {
        val db = DatabaseHelper.getInstance()
        return db.getCatalogs(null, null, null).asSequence().flatMap { db.getArticles(it, null) }.flatMap { it.narratedArticles }
            .firstOrNull { it.mediaId == mediaId }
            ?: runBlocking { audioRepository.getAllAudioItems().first() }.firstOrNull { it.mediaId == mediaId }
    }

    inner class Playlist {
        /** Queues [mediaId] once: [first] puts it at the head of the queue, otherwise at its end. */
        fun add(mediaId: String, source: AudioTrackingSource, first: Boolean) {
            val rest = audioPreferences.getQueue().filter { it.first != mediaId }
            audioPreferences.setQueue(if (first) listOf(mediaId to source) + rest else rest + (mediaId to source))
        }

        fun remove(mediaId: String) = audioPreferences.setQueue(audioPreferences.getQueue().filter { it.first != mediaId })
    }
}
