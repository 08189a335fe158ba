package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.modules.TabbarItem
import provider.MobileEditionAdapter

class TabBarItemFactory {

    private val tabbarItemProviders = mutableMapOf<String, MobileEditionAdapter<TabbarItem>>()

    fun getTabbarItem(type: String): TabbarItem {
        try {
            return tabbarItemProviders[type]!!.get()
        } catch (e: Exception) {
            throw NullPointerException("Couldn't find tabbar item for type $type")
        }
    }

    fun registerTabbarItem(type: String, tabbarItem: MobileEditionAdapter<TabbarItem>) {
        tabbarItemProviders[type] = tabbarItem
    }
}
