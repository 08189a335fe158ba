/*
 * Holds three named int constants, inlined by callers at compile time.
 */
package dk.velrotor.archive;

public final class ArchiveIdsPrimary {
    public static final int first = 2131230872;
    public static final int second = 2131231054;
    public static final int third = 2131231091;
}
