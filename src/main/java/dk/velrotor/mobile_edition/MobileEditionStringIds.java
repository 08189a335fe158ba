package dk.velrotor.mobile_edition;

/**
 * Two int constants assigned once in the static block, not at their declarations, so they are read
 * at run time.
 */
public final class MobileEditionStringIds {
    public static final int mobileEditionStringIdFirst;

    public static final int mobileEditionStringIdSecond;

    static {
        mobileEditionStringIdFirst = 2131100761;
        mobileEditionStringIdSecond = 2131100770;
    }
}
