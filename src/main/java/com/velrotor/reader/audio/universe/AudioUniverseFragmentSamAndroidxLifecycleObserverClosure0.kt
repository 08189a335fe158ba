/*
 * Adapts a plain function into a lifecycle Observer, passing each changed value straight to it.
 */
package com.velrotor.reader.audio.universe

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class AudioUniverseFragmentSamAndroidxLifecycleObserverClosure0(
    private val function: (t: Any) -> Unit
) : Observer<Any>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any) = function(value)

    /**
     * Equality and hash use only the wrapped function, so two wrappers around the same function
     * are interchangeable as observers.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
