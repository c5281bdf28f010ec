// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer of the MoPub SDK (not served).
package com.mopub.nativeads;

/**
 * The renderer for static native ads, laid out by a ViewBinder.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
