// Stand-in for com.mopub.nativeads.AdapterHelper of the MoPub SDK (not served).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places native ads among list rows. No native ad ever loads, so it never has one to render.
 */
public final class AdapterHelper {
    public AdapterHelper(Context context, int start, int interval) {
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        return convertView;
    }
}
