package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

public final class BookmarksBoolIds {
    public static final int bookmarkFeature = R.bool.bookmark_feature;
}
