// Stand-in for Play Feature Delivery's SplitInstallManager (com.google.android.play:feature-delivery, not served): the app here ships every language, so a request installs nothing.
package localization;

public final class MobileEditionAdapter {

    MobileEditionAdapter() {
    }

    /** Requests the language split of the config's locale; every language is part of the app already. */
    public void setConfig(LocaleConfig config) {
    }
}
