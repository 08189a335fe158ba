package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

public final class BookmarksStrings {
    public static final int toolbarTitle = R.string.title_bookmarks;
    public static final int noBookmarksMessage = R.string.no_bookmarks;
    public static final int undo = R.string.undo;
}
