/*
 * Two int constants assigned in the static block rather than at their declarations, so readers
 * fetch the values at run time.
 */
package dk.velrotor.demo;

public final class DemoStringIds {
    public static final int demoStringIdFirst;

    public static final int demoStringIdSecond;

    static {
        demoStringIdFirst = 2131624073;
        demoStringIdSecond = 2131624075;
    }
}
