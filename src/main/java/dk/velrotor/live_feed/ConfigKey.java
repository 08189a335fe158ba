package dk.velrotor.live_feed;

public final class ConfigKey {
    public static final int openItemsExternally = R.bool.live_feed_open_items_externally;
    public static final int refreshLiveFeed = R.bool.live_feed_refresh;
    public static final int validateUser = R.bool.live_feed_validate_user;
}
