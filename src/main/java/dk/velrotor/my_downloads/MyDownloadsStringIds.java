package dk.velrotor.my_downloads;

public final class MyDownloadsStringIds {
    public static final int myDownloadsStringIdFirst;

    public static final int myDownloadsStringIdSecond;

    static {
        myDownloadsStringIdFirst = 2131624209;
        myDownloadsStringIdSecond = 2131624210;
    }
}
