// Stand-in for com.mopub.nativeads.MoPubAdRenderer of the MoPub SDK (not served).
package com.mopub.nativeads;

/**
 * Renders a native ad into a view.
 */
public interface MoPubAdRenderer {
}
