/*
 * Connection kinds NetworksUtility reports; other network types count as unknown.
 */
package com.velrotor.reader.base.utils

enum class TypeInternetConnection {
    TYPE_INTERNET_UNKNOWN,
    TYPE_WIFI,
    TYPE_MOBILE_DATA
}
