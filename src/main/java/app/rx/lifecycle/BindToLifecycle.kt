package app.rx.lifecycle

import cb.p_2
import v9.b_2

/** Composes the source with the transformer returned by [b_2.bindToLifecycle]. */
fun <T, E> p_2<T>.bindToLifecycle(provider: b_2<E>): p_2<T> =
        this.j<T>(provider.bindToLifecycle<T>())
