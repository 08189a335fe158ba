package dk.velrotor.live_feed;

import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.b_2;

public final class LiveFeedModuleFactory implements b_2<LiveFeedModule> {
    public static LiveFeedModule createLiveFeedModule(Navigator navigator) {
        return new LiveFeedModule(navigator);
    }
}
