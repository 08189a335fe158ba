package app.rx.lifecycle

import io.reactivex.Observable
import com.trello.rxlifecycle2.LifecycleProvider

/** Composes the source with the transformer returned by [LifecycleProvider.bindToLifecycle]. */
fun <T, E> Observable<T>.bindToLifecycle(provider: LifecycleProvider<E>): Observable<T> =
        this.compose<T>(provider.bindToLifecycle<T>())
