// Stand-in for Play Feature Delivery's SplitInstallRequest (com.google.android.play:feature-delivery, not served): a request for a language split.
package localization;

import java.util.Locale;

public final class LocaleConfig {
    private final Locale locale;

    private LocaleConfig(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Device locale by default; the library starts empty.
         */
        private Locale locale = Locale.getDefault();

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public LocaleConfig build() {
            return new LocaleConfig(locale);
        }
    }
}
