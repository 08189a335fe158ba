/*
 * One int constant, assigned in a static initializer, so it is read at run time.
 */
package dk.velrotor.dfp;

public final class DfpDrawableIds {
    public static final int dfpDrawableId;

    static {
        dfpDrawableId = 2131231053;
    }
}
