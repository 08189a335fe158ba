package dk.velrotor.live_feed;

public final class Ids {
    public static final int rss_image = R.id.rss_image;
    public static final int rss_title = R.id.rss_title;
    public static final int rss_subtitle = R.id.rss_subtitle;
    public static final int rss_published = R.id.rss_published;
    public static final int rss_category = R.id.rss_category;
    public static final int progress_bar = R.id.progress_bar;
    public static final int web_view = R.id.web_view;
}
