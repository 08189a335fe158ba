package dk.velrotor.live_feed;

public final class LiveFeedLayoutIds {
    public static final int liveFeedLayoutId;

    static {
        liveFeedLayoutId = 2131492976;
    }
}
