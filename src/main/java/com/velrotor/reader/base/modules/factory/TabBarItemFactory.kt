/*
 * Keeps a registry from type string to tab bar item provider; registering an existing type
 * replaces its provider.
 */
package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.modules.TabbarItem
import javax.inject.Provider

class TabBarItemFactory {

    private val tabbarItemProviders = mutableMapOf<String, Provider<out TabbarItem>>()

    fun getTabbarItem(type: String): TabbarItem {
        try {
            // A missing type, or any exception thrown by get(), surfaces as a NullPointerException
            // naming the type.
            return tabbarItemProviders[type]!!.get()
        } catch (e: Exception) {
            throw NullPointerException("Couldn't find tabbar item for type $type")
        }
    }

    fun registerTabbarItem(type: String, tabbarItem: Provider<out TabbarItem>) {
        tabbarItemProviders[type] = tabbarItem
    }
}
