// Stands in for Google Mobile Ads' AdLoader (play-services-ads): no ad is fetched from anywhere. A load is answered on the
// main thread with the custom template ad placed in TEMPLATE_ADS for the template id, else it fails with no fill (code 3).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {
    /** The custom template ads the stand-in has in stock, by template id. */
    public static final Map<String, NativeCustomTemplateAd> TEMPLATE_ADS = new ConcurrentHashMap<>();

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeCustomTemplateAd ad = builder.templateId == null ? null : TEMPLATE_ADS.get(builder.templateId);
            if (ad != null) {
                builder.templateListener.onCustomTemplateAdLoaded(ad);
            } else if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill for " + builder.adUnitId));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.templateId = templateId;
            this.templateListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
