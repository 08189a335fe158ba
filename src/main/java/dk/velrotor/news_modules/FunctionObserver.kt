/*
 * Adapts a plain Kotlin function to a LiveData Observer and takes equality and hash code from that
 * function, so two wrappers around the same function instance count as the same observer.
 */
package dk.velrotor.news_modules

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * [Observer] that forwards every change to [function]; observers wrapping the same function are equal.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any other Observer that also implements FunctionAdapter can compare equal, not only
        // another FunctionObserver.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }

        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
