/*
 * Treats every tab bar item type as supported except webview, app_switch, support_email and
 * CSSupportEmailTabbarItem.
 */
package com.velrotor.reader.base.modules.types

sealed class TabbarItemType {
    companion object {
        fun isSupportedType(type: String): Boolean {
            return (type != "webview" && type != "app_switch" && type != "support_email" && type != "CSSupportEmailTabbarItem")
        }
    }
}
