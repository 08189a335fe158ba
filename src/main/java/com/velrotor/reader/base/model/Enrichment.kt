/*
 * Serializable pairing of a page number with a URL string.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

data class Enrichment(val page: Int, val url: String) : Serializable
