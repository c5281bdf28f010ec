// Stand-in for com.google.android.gms.ads.LoadAdError of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports; here always no fill.
 */
public final class LoadAdError extends AdError {
    private LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The no-fill error that every load of this stand-in reports.
     */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
