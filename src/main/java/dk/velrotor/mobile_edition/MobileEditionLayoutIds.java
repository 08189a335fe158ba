package dk.velrotor.mobile_edition;

/**
 * Holds one int constant that is assigned in the static initializer.
 */
public final class MobileEditionLayoutIds {
    public static final int mobileEditionLayoutId;

    static {
        mobileEditionLayoutId = 2131166144;
    }
}
