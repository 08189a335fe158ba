/*
 * Serializable contract for a search hit's customer, page, catalog number and date.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

interface SearchResult : Serializable {
    val customer: String
    val page: Int
    val catalogNumber: Int
    val date: String
}
