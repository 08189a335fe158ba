/*
 * Injection entry point for BookmarksFragment's dependencies, called once from
 * BookmarksFragmentBase on attach.
 */
package dk.velrotor.bookmarks;

public interface BookmarksComponent {
    void injectBookmarksFragment(BookmarksFragment bookmarksFragment);
}
