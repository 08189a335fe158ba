package dk.velrotor.my_downloads;

/**
 * Three int constants set in order in the static initializer. The first repeats the value used by
 * DemoDrawableIds and MobileEditionDrawableIds.
 */
public final class MyDownloadsDrawableIds {
    public static final int myDownloadsDrawableIdFirst;

    public static final int myDownloadsDrawableIdSecond;

    public static final int myDownloadsDrawableIdThird;

    static {
        myDownloadsDrawableIdFirst = 2131230872;
        myDownloadsDrawableIdSecond = 2131231112;
        myDownloadsDrawableIdThird = 2131231128;
    }
}
