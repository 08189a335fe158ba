/*
 * Looks up string resources through the app resources in ContextHolder.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.ContextHolder

object ResourcesUtilities {

    fun getString(id: Int): String = ContextHolder.instance.appResources.getString(id)
}
