/*
 * AudioItem for an article's narration; finish and download state start at AudioItem's defaults.
 */
package com.velrotor.reader.base.model

import com.velrotor.reader.base.model.room.AudioItem

class NarratedArticle(
    id: String,
    url: String,
    mediaId: String,
    val narratedArticleId: Int?,
    val articleId: String,
    val title: String,
    val duration: Long
) : AudioItem(id, url, mediaId)
