package dk.velrotor.live_feed;

public final class ConfigKey {
    public static final int openItemsExternally = R.bool.live_feed_open_items_externally;
    public static final int refreshLiveFeed = R.bool.live_feed_refresh;
    public static final int validateUser = R.bool.live_feed_validate_user;
    public static final int liveFeed = R.bool.live_feed_validate_user;
    public static final int validateLiveFeed = R.bool.live_feed_validate_user;
    public static final int live_feed_show_categories = R.bool.live_feed_show_categories;
    public static final int shareEnabled = R.bool.live_feed_share_enabled;
    public static final int pagerMarginEnabled = R.bool.live_feed_pager_margin_enabled;
    public static final int pagerPaddingEnabled = R.bool.live_feed_pager_padding_enabled;
    public static final int allowRotation = R.bool.live_feed_allow_rotation;
}
