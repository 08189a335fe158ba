package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

public final class BookmarksStringIds {
    public static final int syncUrl = R.string.bookmark_sync_url;
    public static final int catalogUrl = R.string.catalog_xml_url;
    public static final int syncFailed = R.string.bookmark_sync_failed;
}
