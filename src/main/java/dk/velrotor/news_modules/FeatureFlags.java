package dk.velrotor.news_modules;

/**
 * Bool resource ids of the app's features, as the version page lists them and the settings read them.
 */
public final class FeatureFlags {
    public static final int archive_enabled = R.bool.archive_enabled;
    public static final int archive_search_enabled = R.bool.archive_search_enabled;
    public static final int sharing_enabled = R.bool.sharing_enabled;
    public static final int horizontal_page_overview_enabled = R.bool.horizontal_page_overview_enabled;
    public static final int bookmarks_enabled = R.bool.bookmarks_enabled;
    public static final int clickable_ads_enabled = R.bool.clickable_ads_enabled;
    public static final int auto_delete_enabled = R.bool.auto_delete_enabled;
    public static final int automatic_download_enabled = R.bool.automatic_download_enabled;
    public static final int live_feed_enabled = R.bool.live_feed_enabled;
    public static final int newsticker_enabled = R.bool.newsticker_enabled;
    public static final int push_notifications_enabled = R.bool.push_notifications_enabled;
    public static final int rate_app_enabled = R.bool.rate_app_enabled;
    public static final int mobile_download_disabled_by_default = R.bool.mobile_download_disabled_by_default;
    public static final int warn_auto_download_without_mobile = R.bool.warn_auto_download_without_mobile;
}
