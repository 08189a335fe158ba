/*
 * Room query result that pairs one Podcast row with its episodes, matched on podcast_id, and with
 * the PodcastGroup whose title equals the podcast's group_title; the group is null when none
 * matches.
 */
package com.velrotor.reader.base.model.room.relations

import androidx.room.Embedded
import androidx.room.Relation
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup

data class PodcastWithEpisodes(
        @Embedded
        private val podcast: Podcast,
        @Relation(
                parentColumn = "id",
                entityColumn = "podcast_id"
        )
        val episodes: List<PodcastEpisode>,
        @Relation(
                parentColumn = "group_title",
                entityColumn = "title"
        )
        val group: PodcastGroup?
) {
        /**
         * Public accessor for the private embedded Podcast.
         */
        fun getPodcastRef(): Podcast {
                return podcast
        }
}
