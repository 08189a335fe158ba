package reactivestreams;

/**
 * Source that pushes items of type T to each subscriber given.
 */
public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
