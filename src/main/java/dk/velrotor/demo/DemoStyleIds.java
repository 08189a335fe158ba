/*
 * Both style values are set once in the static initializer, so they are not compile-time constants
 * that callers would inline.
 */
package dk.velrotor.demo;

public final class DemoStyleIds {
    public static final int demoStyleIdFirst;

    public static final int demoStyleIdSecond;

    static {
        demoStyleIdFirst = 2132017417;
        demoStyleIdSecond = 2132017425;
    }
}
