package reactivestreams;

/**
 * Handle used to request j more items or to cancel delivery.
 */
public interface Subscription {
    void cancel();

    void request(long j);
}
