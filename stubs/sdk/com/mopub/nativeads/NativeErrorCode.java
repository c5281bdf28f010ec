// Stand-in for com.mopub.nativeads.NativeErrorCode of the MoPub SDK (not served).
package com.mopub.nativeads;

/**
 * Why a native ad request failed; here always no fill.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
