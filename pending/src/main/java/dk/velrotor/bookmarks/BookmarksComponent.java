package dk.velrotor.bookmarks;

public interface BookmarksComponent {
    void inject(BookmarksFragment bookmarksFragment);
}
