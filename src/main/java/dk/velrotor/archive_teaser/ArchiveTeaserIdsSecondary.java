/*
 * Holds two named int constants that callers inline at compile time.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserIdsSecondary {
    public static final int first = 2132018331;
    public static final int second = 2132018332;
}
