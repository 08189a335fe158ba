/*
 * Serializable catalog that derives ids, paths and download state from its fields. partialContent
 * defaults to Full, and isKept, being a constructor var, counts in equals.
 */
package com.velrotor.reader.base.model

data class Catalog(
    override val customer: String,
    override val catalogId: Int,
    val folderId: String,
    val title: String,
    val published: String,
    override val spreadVersion: Int = 0,
    val pageCount: Int = 0,
    val pagesToDownload: List<Int> = emptyList(),
    val partialContent: PartialContent = getPartialContentType(),
    var isKept: Boolean = false
) : AbstractCatalogData() {

    val uniqueId: String get() = "$customer/$catalogId"
    val imagePath: String get() = "$customer/$catalogId/images/"
    val formattedTitle: String get() = "$title $published"
    val isDownloaded: Boolean get() = partialContent == PartialContent.Full && pagesToDownload.isEmpty()
    val contentVersion: String get() = "$spreadVersion/${pagesToDownload.size}/$partialContent/$isKept"
    val pathName: String get() = "titles/$customer/$folderId/publications/$catalogId"

    /**
     * Valid pages run from 1 to pageCount and must not be waiting for download. For example,
     * pageCount 8 with pagesToDownload [3] gives false for 3 and 9 and true for 4, and pageCount 0
     * gives false for every page.
     */
    fun containsPage(page: Int): Boolean = page in 1..pageCount && page !in pagesToDownload

    companion object {
        @JvmStatic
        fun getPartialContentType(): PartialContent = PartialContent.Full
    }
}
