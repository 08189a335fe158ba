package dk.velrotor.live_feed;

public final class LayoutIds {
    public static final int liveFeedModule = R.layout.live_feed_module;
    public static final int live_feed_item = R.layout.live_feed_item;
    public static final int live_feed_item_small = R.layout.live_feed_item_small;
    public static final int live_feed_item_large = R.layout.live_feed_item_large;
    public static final int live_feed_detail_layout = R.layout.live_feed_detail_layout;
}
