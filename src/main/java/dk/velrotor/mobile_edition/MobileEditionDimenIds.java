/*
 * Three int constants assigned in the static block, so they are not compile-time constants and
 * every read goes to the field at run time rather than being inlined.
 */
package dk.velrotor.mobile_edition;

public final class MobileEditionDimenIds {
    public static final int mobileEditionDimenIdFirst;

    public static final int mobileEditionDimenIdSecond;

    public static final int mobileEditionDimenIdThird;

    static {
        mobileEditionDimenIdFirst = 2131034193;
        mobileEditionDimenIdSecond = 2131034205;
        mobileEditionDimenIdThird = 2131034252;
    }
}
