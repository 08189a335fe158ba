/*
 * HiltDemoBaseFragment casts its generated component to this interface to inject a DemoFragment.
 */
package dk.velrotor.demo;

public interface DemoFragmentInjector {
    void injectDemoFragment(DemoFragment fragment);
}
