/*
 * Single named int constant, inlined by callers at compile time.
 */
package dk.velrotor.archive;

public final class ArchiveIdsTertiary {
    public static final int first = 2132017210;
}
