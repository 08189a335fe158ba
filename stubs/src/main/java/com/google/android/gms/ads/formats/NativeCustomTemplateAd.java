// Stands in for Google Mobile Ads' NativeCustomTemplateAd (play-services-ads): a custom template ad's assets and events.
package com.google.android.gms.ads.formats;

import androidx.annotation.Nullable;

public interface NativeCustomTemplateAd {
    @Nullable
    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);

    void recordImpression();

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
