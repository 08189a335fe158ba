/*
 * Reads the device's connectivity from ConnectivityManager's active network info, fetched afresh
 * through ContextHolder's context on every call, so answers follow network changes at once.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.velrotor.reader.base.ContextHolder

/** The device's active network. */
@Suppress("DEPRECATION")
object NetworksUtility {

    /**
     * Null when the service or an active network is missing, which the methods below treat as
     * offline, -1 and TYPE_INTERNET_UNKNOWN.
     */
    private val activeNetwork: NetworkInfo?
        get() = (ContextHolder.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo

    @JvmStatic
    fun isNetworkAvailable(): Boolean = activeNetwork?.isConnected == true

    /** The ConnectivityManager.TYPE_* of the connected network, -1 when offline. */
    @JvmStatic
    fun getNetworkType(): Int = activeNetwork?.takeIf { it.isConnected }?.type ?: -1

    @JvmStatic
    fun getInternetConnectionType(): TypeInternetConnection = when (getNetworkType()) {
        ConnectivityManager.TYPE_WIFI -> TypeInternetConnection.TYPE_WIFI
        ConnectivityManager.TYPE_MOBILE -> TypeInternetConnection.TYPE_MOBILE_DATA
        else -> TypeInternetConnection.TYPE_INTERNET_UNKNOWN
    }
}
