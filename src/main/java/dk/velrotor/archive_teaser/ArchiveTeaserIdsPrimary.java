/*
 * Two named int constants, inlined into callers as compile-time values.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserIdsPrimary {
    public static final int first = 2131623986;
    public static final int second = 2131623987;
}
