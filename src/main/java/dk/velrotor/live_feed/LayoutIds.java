package dk.velrotor.live_feed;

public final class LayoutIds {
    public static final int liveFeedModule = R.layout.live_feed_module;
}
