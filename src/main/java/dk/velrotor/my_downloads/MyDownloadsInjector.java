package dk.velrotor.my_downloads;

/**
 * MyDownloadsBaseFragment casts its generated component to this interface to inject the fragment.
 */
public interface MyDownloadsInjector {
    void injectMyDownloadsFragment(MyDownloadsFragment fragment);
}
