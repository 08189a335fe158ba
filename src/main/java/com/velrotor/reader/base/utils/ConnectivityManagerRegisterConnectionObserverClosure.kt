/*
 * Connection-state callback that throws NullPointerException on every call, whatever value it
 * gets.
 */
package com.velrotor.reader.base.utils

internal class ConnectivityManagerRegisterConnectionObserverClosure : (Boolean?) -> Unit {

    override fun invoke(isConnected: Boolean?) {
        throw NullPointerException()
    }
}
