/*
 * Filter predicate for playlist items: keeps an audio item only when its paired tracking source is
 * non-null.
 */
package com.velrotor.reader

import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import kotlin.Pair

internal object ArticleContentActivityGetPlaylistItemsClosure2 : (Pair<AudioItem, AudioTrackingSource?>) -> Boolean {
    override fun invoke(it: Pair<AudioItem, AudioTrackingSource?>) = it.second != null
}
