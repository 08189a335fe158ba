package reactivestreams;

/**
 * Receives a Subscription, then items, then completion or an error.
 */
public interface Subscriber<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T t);

    void onSubscribe(Subscription subscription);
}
