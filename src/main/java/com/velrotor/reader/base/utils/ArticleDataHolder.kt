package com.velrotor.reader.base.utils

import com.velrotor.reader.base.model.Catalog

/** The catalog whose articles are being read, shared between the reader screens. */
class ArticleDataHolder private constructor() {

    @Volatile
    private var catalog: Catalog? = null

    fun getCatalog(): Catalog? = catalog

    fun setCatalog(catalog: Catalog?) {
        this.catalog = catalog
    }

    companion object {
        private val instance = ArticleDataHolder()

        @JvmStatic
        fun getInstance(): ArticleDataHolder = instance
    }
}
