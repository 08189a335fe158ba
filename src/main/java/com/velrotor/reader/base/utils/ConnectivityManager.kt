/*
 * Empty class; ConnectionLiveData imports and uses android.net.ConnectivityManager instead.
 */
package com.velrotor.reader.base.utils

class ConnectivityManager
