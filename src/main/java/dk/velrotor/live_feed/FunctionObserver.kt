/*
 * Wraps a lambda as an androidx Observer, taking equals and hashCode from the wrapped function so
 * two wrappers of the same lambda count as one observer.
 */
package dk.velrotor.live_feed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: (T?) -> Unit
) : Observer<T?>, FunctionAdapter {
    override fun onChanged(p0: T?) {
        function(p0)
    }
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                this.getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
