/*
 * Serializable article of a catalog in which most text and list fields default to empty. Customer,
 * catalog id and folder are read through the held Catalog, so they always match it.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

data class Article(
    val catalog: Catalog,
    val id: Long,
    val articleId: String,
    val refID: String,
    val page: Int,
    val published: String,
    val categoryName: String = "",
    val categoryNumber: Int = 0,
    val externalId: String = "",
    val title: String = "",
    val supertitle: String = "",
    val subtitle: String = "",
    val blurb: String = "",
    val content: String = "",
    val images: List<Image> = emptyList(),
    val secondaryImages: List<Image> = emptyList(),
    val fallbackImages: List<Image> = emptyList(),
    val bylines: List<Byline> = emptyList(),
    val subArticles: List<Article> = emptyList(),
    val narratedArticles: List<NarratedArticle> = emptyList()
) : Serializable {

    val customer: String get() = catalog.customer
    val catalogId: Int get() = catalog.catalogId
    val folder: String get() = catalog.folderId

    /** Newest publication first, then by page and ref id. */
    class PublishedPageRefComparator : Comparator<Article> {
        /**
         * published is compared as a plain string, so newest-first holds only where those strings
         * sort in time order. When published is equal, page decides, then refID as strings. For
         * example, pages 3 and 5 put 3 first, and refIDs "a10" and "a9" put "a10" first.
         */
        override fun compare(a: Article, b: Article): Int =
            compareValuesBy(b, a) { it.published }.takeIf { it != 0 } ?: compareValuesBy(a, b, { it.page }, { it.refID })
    }
}
