// Stand-in for com.mopub.mobileads.MoPubErrorCode of the MoPub SDK (not served).
package com.mopub.mobileads;

/**
 * Why a MoPub ad failed; here always no fill.
 */
public enum MoPubErrorCode {
    NO_FILL
}
