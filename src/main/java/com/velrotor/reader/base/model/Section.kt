/*
 * Serializable named, numbered section spanning pages pageFrom to pageTo.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

data class Section(val name: String, val number: Int, val pageFrom: Int, val pageTo: Int) : Serializable
