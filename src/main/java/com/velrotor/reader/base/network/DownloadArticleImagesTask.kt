package com.velrotor.reader.base.network

import android.net.Uri
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage

/** Stores articles' images (large and medium) under their catalog's image folder, where the reader looks for them. */
class DownloadArticleImagesTask {

    /** Fetches the images not stored yet; one that fails is logged and left to the remote URL. Returns how many are stored. */
    fun downloadImages(articles: List<Article>): Int {
        val storage = Storage.getInstance()
        return articles.flatMap { a ->
            (a.images + a.secondaryImages + a.fallbackImages).flatMap { listOf(it.url, it.medium) }.map { a.catalog.imagePath + Uri.parse(it).lastPathSegment to it }
        }.distinct().count { (path, url) ->
            storage.fileExists(path) || runCatching { URLHelper.request(url).use { storage.saveFile(it.body!!.byteStream(), path) } }
                .onFailure { Logging.error(this, "Image $url not stored: ${it.message}") }.isSuccess
        }
    }
}
