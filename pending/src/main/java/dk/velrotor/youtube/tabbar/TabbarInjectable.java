package dk.velrotor.youtube.tabbar;

public interface TabbarInjectable {
    void inject(YoutubeTabFragment ytf);
}
