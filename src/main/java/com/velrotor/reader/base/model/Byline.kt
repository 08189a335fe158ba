/*
 * An author and email pair, Serializable for Bundle extras.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

data class Byline(val author: String, val email: String) : Serializable
