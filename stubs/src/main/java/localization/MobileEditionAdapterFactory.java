// Stand-in for Play Feature Delivery's SplitInstallManagerFactory (com.google.android.play:feature-delivery, not served).
package localization;

import android.content.Context;

public final class MobileEditionAdapterFactory {
    private MobileEditionAdapterFactory() {
    }

    public static MobileEditionAdapter create(Context context) {
        return new MobileEditionAdapter();
    }
}
