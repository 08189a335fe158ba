/*
 * Mixes one literal set in the static block with a value copied from R.layout.
 */
package dk.velrotor.live_feed;

public final class LiveFeedLayoutIds {
    public static final int liveFeedLayoutId;

    /**
     * Initialized at its declaration, which runs before the static block in textual order.
     */
    public static final int liveFeedDetail = R.layout.activity_live_feed_detail;

    static {
        liveFeedLayoutId = 2131492976;
    }
}
