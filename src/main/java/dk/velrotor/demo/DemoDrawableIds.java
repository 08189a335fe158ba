/*
 * Holds one int constant that is set in a static initializer, so it is not a compile-time constant
 * and other classes read it at run time instead of inlining it.
 */
package dk.velrotor.demo;

public final class DemoDrawableIds {
    public static final int demoDrawableId;

    static {
        demoDrawableId = 2131230872;
    }
}
