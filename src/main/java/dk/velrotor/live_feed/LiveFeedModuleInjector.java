/*
 * Static setter that writes authenticateManager straight into a LiveFeedModule field, with no null
 * check.
 */
package dk.velrotor.live_feed;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LiveFeedModuleInjector {
    public static void injectAuthenticateManager(LiveFeedModule obj,
            AuthenticateManager authenticateManager) {
        obj.authenticateManager = authenticateManager;
    }
}
