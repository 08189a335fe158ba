// Stands in for Google Mobile Ads' LoadAdError (play-services-ads): why a request brought no ad (3: no fill).
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Code: " + code + " Message: " + message;
    }
}
