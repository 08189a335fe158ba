/*
 * Two named int constants, inlined into callers as compile-time values.
 */
package dk.velrotor.archive;

public final class ArchiveIdsSecondary {
    public static final int first = 2131623984;
    public static final int second = 2131623985;
}
