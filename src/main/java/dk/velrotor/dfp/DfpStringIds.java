/*
 * A single int constant set in the static block rather than at its declaration.
 */
package dk.velrotor.dfp;

public final class DfpStringIds {
    public static final int dfpStringId;

    static {
        dfpStringId = 2131624091;
    }
}
