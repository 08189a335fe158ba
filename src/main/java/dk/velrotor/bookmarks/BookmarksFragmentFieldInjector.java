package dk.velrotor.bookmarks;

import com.velrotor.reader.base.navigator.Navigator;

public final class BookmarksFragmentFieldInjector {
  public static void injectNavigator(BookmarksFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
