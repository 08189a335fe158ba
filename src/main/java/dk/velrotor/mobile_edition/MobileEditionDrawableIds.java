package dk.velrotor.mobile_edition;

/**
 * Two int constants set in the static initializer. The first holds the same value as
 * DemoDrawableIds.demoDrawableId.
 */
public final class MobileEditionDrawableIds {
    public static final int mobileEditionDrawableIdFirst;

    public static final int mobileEditionDrawableIdSecond;

    static {
        mobileEditionDrawableIdFirst = 2131230872;
        mobileEditionDrawableIdSecond = 2131231202;
    }
}
