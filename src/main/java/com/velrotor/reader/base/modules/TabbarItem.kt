package com.velrotor.reader.base.modules

import android.content.Intent

import androidx.fragment.app.Fragment

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

sealed class TabbarItem {
    open class FullScreen : TabbarItem() {
        open fun handleFullScreenClick(tabbarItemConfiguration: TabbarItemConfiguration): Class<*> {
            TODO("You're using a FullScreen type tabbar item, which doesn't override handleFullScreenClick")
        }
    }
    open class External : TabbarItem() {
        open fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
            TODO("You're using a External type tabbar item, which doesn't override handleExternalClick")
        }
    }
    open class ModuleContainer : TabbarItem() {
        /**
         * deeplinkMap is passed through unread for the override to use.
         */
        open fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
            TODO("You're using a Universe type tabbar item, which doesn't override handleUniverseClick")
        }
    }
}
