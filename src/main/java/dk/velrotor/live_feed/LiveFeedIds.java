package dk.velrotor.live_feed;

public final class LiveFeedIds {
    public static final int toolbarActionbar = R.id.toolbarActionbar;
    public static final int zoomOut = R.id.zoomOut;
    public static final int share = R.id.share;
    public static final int zoomIn = R.id.zoomIn;
    public static final int rssPager = R.id.rssPager;
}
