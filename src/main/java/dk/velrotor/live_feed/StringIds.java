package dk.velrotor.live_feed;

public final class StringIds {
    public static final int live_feed_all_categories = R.string.live_feed_all_categories;
    public static final int live_feed_date_format = R.string.dateFormat;
    public static final int live_feed_time_format_today = R.string.timeFormat;
    public static final int live_feed_mime_type = R.string.live_feed_mime_type;
}
