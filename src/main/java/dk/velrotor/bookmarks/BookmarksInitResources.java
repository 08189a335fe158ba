package dk.velrotor.bookmarks;

public final class BookmarksInitResources {
    public static final int moduleResource = BookmarksIdsSecondary.first;
}
