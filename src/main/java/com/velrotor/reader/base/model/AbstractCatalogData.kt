/*
 * Serializable base for catalog data exposing customer, catalog id and spread version, plus the
 * Full and Bookmarks content kinds.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

abstract class AbstractCatalogData : Serializable {
    abstract val customer: String
    abstract val catalogId: Int
    abstract val spreadVersion: Int

    enum class PartialContent { Full, Bookmarks }
}
