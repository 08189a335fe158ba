package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

public final class BookmarksViewIds {
    public static final int recyclerView = R.id.bookmarks_recycler_view;
    public static final int progressBar = R.id.bookmarks_progress_bar;
    public static final int toolbar = R.id.bookmarks_toolbar;
    public static final int noBookmarksContainer = R.id.no_bookmarks_container;
    public static final int noBookmarksText = R.id.no_bookmarks_text;
    public static final int cardView = R.id.bookmark_card;
    public static final int imageView = R.id.bookmark_image;
    public static final int titleText = R.id.bookmark_title;
    public static final int subtitleText = R.id.bookmark_subtitle;
    public static final int contentText = R.id.bookmark_content;
    public static final int authorText = R.id.bookmark_author;
    public static final int deleteButton = R.id.bookmark_delete;
}
