/*
 * Injection entry point that the generated component implements to fill a YoutubeTabFragment.
 */
package dk.velrotor.youtube.tabbar;

public interface TabbarInjectable {
    void injectYoutubeTabBarFragment(YoutubeTabFragment ytf);
}
