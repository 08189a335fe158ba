/*
 * Dagger factory that builds a LiveFeedModule from a Navigator, either through a Provider in get
 * or directly through the static createLiveFeedModule.
 */
package dk.velrotor.live_feed;

import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LiveFeedModuleFactory implements Factory<LiveFeedModule> {
    private final Provider<Navigator> navigatorProvider;

    public LiveFeedModuleFactory(Provider<Navigator> navigatorProvider) {
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public LiveFeedModule get() {
        // Each call pulls a Navigator from the provider and constructs a new module, so nothing is
        // cached here.
        return createLiveFeedModule(navigatorProvider.get());
    }

    public static LiveFeedModule createLiveFeedModule(Navigator navigator) {
        return new LiveFeedModule(navigator);
    }
}
