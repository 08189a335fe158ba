/*
 * Fills a missing tab bar title and icon for the one TabbarItemConfiguration held by the instance,
 * choosing both by its type string. withDefaults picks a title and icon resource pair for the type
 * and hands it to applyDefaults, which writes into that configuration and returns it. The icon
 * default is also read with getString, so tabbarIcon ends up holding a string.
 */
package com.velrotor.reader.base.modules.types

import android.util.Log
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class DefaultTabBarUtil(
    private val appResources: AppResources,
    private val configuration: TabbarItemConfiguration,
) {

    /**
     * Log tag taken from the class's simple name.
     */
    private val logTag = DefaultTabBarUtil::class.java.simpleName

    /**
     * Title and icon are handled separately. A failed lookup is logged and leaves that field null
     * without stopping the other one.
     */
    private fun applyDefaults(
        defaultTitleTabBarItem: Int,
        defaultIconTabBarItem: Int,
    ): TabbarItemConfiguration {
        // Only a null title is replaced; a resource id of 0 means there is no default.
        if (configuration.tabbarTitle == null && defaultTitleTabBarItem != 0) {
            try {
                configuration.tabbarTitle = appResources.getString(defaultTitleTabBarItem)
            } catch (exception: Exception) {
                Log.e(logTag, "checkTabBarItemDefaultValues: Error on getting the default title for the type ${configuration.type}")
            }
        }
        if (configuration.tabbarIcon == null && defaultIconTabBarItem != 0) {
            try {
                configuration.tabbarIcon = appResources.getString(defaultIconTabBarItem)
            } catch (exception: Exception) {
                Log.e(logTag, "checkTabBarItemDefaultValues: Error on getting the default icon for the type ${configuration.type}")
            }
        }
        return configuration
    }

    /**
     * Type names here are lowercase words, not the module names used elsewhere, and any unlisted
     * type is returned untouched. For example, "kiosk" with title "Shop" and a null icon keeps
     * "Shop" and gets the icon_kiosk string.
     */
    fun withDefaults(): TabbarItemConfiguration {
        return when (configuration.type) {
            "my_downloads" -> {
                applyDefaults(R.string.title_my_downloads, R.string.icon_my_downloads)
            }

            "youtube" -> {
                applyDefaults(R.string.title_youtube, R.string.icon_youtube)
            }

            "helpview" -> {
                applyDefaults(R.string.title_help, R.string.icon_help)
            }

            "support_email" -> {
                applyDefaults(R.string.title_support_email, R.string.icon_support_email)
            }

            "demo" -> {
                applyDefaults(R.string.title_demo, R.string.icon_demo)
            }

            "debug" -> {
                applyDefaults(R.string.title_debug, R.string.icon_debug)
            }

            "kiosk" -> {
                applyDefaults(R.string.title_kiosk, R.string.icon_kiosk)
            }

            "infoview" -> {
                applyDefaults(R.string.title_info, R.string.icon_info)
            }

            "podcasts" -> {
                applyDefaults(R.string.title_podcasts, R.string.icon_podcasts)
            }

            "live_feed" -> {
                applyDefaults(R.string.title_live_feed, R.string.icon_live_feed)
            }

            "webview" -> {
                applyDefaults(R.string.title_webview, R.string.icon_webview)
            }

            "app_switch" -> {
                applyDefaults(R.string.title_app_switch, R.string.icon_app_switch)
            }

            "settings" -> {
                applyDefaults(R.string.title_settings, R.string.icon_settings)
            }

            "consent_dialog" -> {
                applyDefaults(R.string.title_consent_dialog, R.string.icon_consent_dialog)
            }

            "loginbuy" -> {
                applyDefaults(R.string.title_login_buy, R.string.icon_login_buy)
            }

            "bookmarks" -> {
                applyDefaults(R.string.title_bookmarks, R.string.icon_bookmarks)
            }

            else -> configuration
        }
    }
}
