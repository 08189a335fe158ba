/*
 * Publishes true while at least one network that passed a real internet probe is tracked, and
 * false otherwise. The callback is registered when the LiveData gains an active observer and
 * unregistered when it loses it. onAvailable checks the internet capability, then probes the
 * network on an IO coroutine; only on success does it add the network on the main thread. onLost
 * removes the network.
 */
package com.velrotor.reader.base.utils

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectionLiveData(
    val tag: String,
    private val connectivityManager: ConnectivityManager
) : LiveData<Boolean>() {

    private lateinit var networkCallback: NetworkCallback
    /**
     * A set, so a network reported available twice is counted once.
     */
    private val networks: MutableSet<Network> = mutableSetOf<Network>()

    private fun updateConnectionState() {
        // postValue works from any thread, including the callback thread that runs onLost.
        postValue(networks.size > 0)
    }

    private fun createNetworkCallback(): NetworkCallback {
        return object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d(tag, "onAvailable: $network")
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                Log.d(tag, "onAvailable: " + network + ", " + hasInternet)
                if (hasInternet == true) {
                    CoroutineScope(Dispatchers.IO).launch {
                        if (DoesNetworkHaveInternet.execute(network.socketFactory)) {
                            withContext(Dispatchers.Main) {
                                Log.d(tag, "onAvailable: adding network. " + network)
                                // Capabilities are rechecked after the probe, so a network lost
                                // during the check is not added back; the state is posted either
                                // way.
                                if (connectivityManager.getNetworkCapabilities(network) != null) networks.add(network)
                                updateConnectionState()
                            }
                        }
                    }
                }
            }

            override fun onLost(network: Network) {
                Log.d(tag, "onLost: $network")
                networks.remove(network)
                updateConnectionState()
            }
        }
    }

    override fun onActive() {
        // A fresh callback on each activation, so onInactive unregisters the same one that was
        // registered here.
        networkCallback = createNetworkCallback()
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
