// Stands in for Google Mobile Ads' AdMob mediation adapter (play-services-ads): only named as the key of the request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
