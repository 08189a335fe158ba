package dk.velrotor.bookmarks;

public final class BookmarksIdsPrimary {
    public static final int first = 2131100761;
    public static final int second = 2131100772;
}
