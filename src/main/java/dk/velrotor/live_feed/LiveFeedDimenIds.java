/*
 * Two adjacent int constants assigned in the static block, so each use reads the field at run
 * time.
 */
package dk.velrotor.live_feed;

public final class LiveFeedDimenIds {
    public static final int liveFeedDimenIdFirst;

    public static final int liveFeedDimenIdSecond;

    static {
        liveFeedDimenIdFirst = 2131166110;
        liveFeedDimenIdSecond = 2131166111;
    }
}
