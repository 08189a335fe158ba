/*
 * Static setters that assign authenticateManager and navigator directly into a
 * LiveFeedContentFragment's fields. Each assignment is independent, and a null argument is stored
 * as given.
 */
package dk.velrotor.live_feed.tabbaritem;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;

public final class LiveFeedContentFragmentFieldInjector {
    public static void injectAuthenticateManager(LiveFeedContentFragment obj,
            AuthenticateManager authenticateManager) {
        obj.authenticateManager = authenticateManager;
    }

    public static void injectNavigator(LiveFeedContentFragment obj, Navigator navigator) {
        obj.navigator = navigator;
    }
}
