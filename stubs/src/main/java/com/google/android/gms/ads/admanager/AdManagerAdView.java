// Stands in for Google Mobile Ads' AdManagerAdView (play-services-ads): a banner view that fetches nothing. A load is answered
// on the main thread: loaded when the ad unit is in FILLED_AD_UNITS, else failed with no fill (code 3).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManagerAdView extends FrameLayout {
    /** The ad units for which the stand-in has a banner in stock. */
    public static final Set<String> FILLED_AD_UNITS = ConcurrentHashMap.newKeySet();

    private String adUnitId;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (FILLED_AD_UNITS.contains(adUnitId)) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
        });
    }
}
