/*
 * One int constant, assigned in the static initializer rather than inline.
 */
package dk.velrotor.live_feed;

public final class LiveFeedDrawableIds {
    public static final int liveFeedDrawableId;

    static {
        liveFeedDrawableId = 2131231086;
    }
}
