/*
 * Callback that receives a NativeAd from the Google Mobile Ads library.
 */
package com.pelvatro.dataModels;

import com.google.android.gms.ads.nativead.NativeAd;

public interface OnNativeAdLoaded {

    void onLoad(NativeAd nativeAd);
}
