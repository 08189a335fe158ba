package dk.velrotor.bookmarks;

public final class BookmarksIdsSecondary {
    public static final int first = 2131624059;
    public static final int second = 2131624060;
}
