/*
 * Three int constants assigned in order in the static initializer, so they are not compile-time
 * constants and callers do not inline them.
 */
package dk.velrotor.dfp;

public final class DfpStyleIds {
    public static final int dfpStyleIdFirst;

    public static final int dfpStyleIdSecond;

    public static final int dfpStyleIdThird;

    static {
        dfpStyleIdFirst = 2132017388;
        dfpStyleIdSecond = 2132017433;
        dfpStyleIdThird = 2132017569;
    }
}
