package dk.velrotor.live_feed.tabbaritem;

/**
 * Contract that LiveFeedContentBaseFragment casts its component to in order to inject the
 * fragment.
 */
public interface LiveFeedContentFragmentInjector {
    void injectLiveFeedContentFragment(LiveFeedContentFragment fragment);
}
