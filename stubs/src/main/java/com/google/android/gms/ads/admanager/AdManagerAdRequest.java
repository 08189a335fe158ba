// Stands in for Google Mobile Ads' AdManagerAdRequest (play-services-ads): the request's targeting, sent nowhere.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

public final class AdManagerAdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder {
        /**
         * The key and value are ignored here; the real builder adds them to the request's
         * targeting.
         */
        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
