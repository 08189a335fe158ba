package com.velrotor.reader.base.utils

import java.io.IOException
import java.net.InetSocketAddress
import javax.net.SocketFactory

/** Probes a network for real internet access by opening a socket through it to the reachability host. */
object DoesNetworkHaveInternet {

    fun execute(socketFactory: SocketFactory): Boolean =
        try {
            socketFactory.createSocket().use { it.connect(InetSocketAddress("device.newsreader.example", 443), 1500) }
            true
        } catch (e: IOException) {
            false
        }
}
