package dk.velrotor.live_feed.tabbaritem;

/**
 * LiveFeedBaseFragment casts its component to this interface to inject a LiveFeedFragment.
 */
public interface LiveFeedFragmentInjector {
    void injectLiveFeedFragment(LiveFeedFragment fragment);
}
