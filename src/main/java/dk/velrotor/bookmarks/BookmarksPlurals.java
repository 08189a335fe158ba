package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

public final class BookmarksPlurals {
    public static final int articleRemoved = R.plurals.bookmark_removed;
}
