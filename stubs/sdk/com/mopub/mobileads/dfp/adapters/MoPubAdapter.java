// Stand-in for com.mopub.mobileads.dfp.adapters.MoPubAdapter, Google's AdMob mediation adapter for MoPub (not served).
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * The adapter class that AdRequest.Builder.addNetworkExtrasBundle names; it mediates nothing.
 */
public class MoPubAdapter implements MediationExtrasReceiver {

    /**
     * Builds the extras Bundle for MoPub requests.
     */
    public static final class BundleBuilder {
        private int privacyIconSize;

        public BundleBuilder setPrivacyIconSize(int iconSizeDp) {
            privacyIconSize = iconSizeDp;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putInt("privacy_icon_size_dp", privacyIconSize);
            return bundle;
        }
    }
}
