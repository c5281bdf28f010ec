// Stand-in for com.mopub.nativeads.RequestParameters of the MoPub SDK (not served).
package com.mopub.nativeads;

import java.util.EnumSet;

/**
 * What a native ad request asks for.
 */
public class RequestParameters {

    /**
     * The parts of a native ad that can be asked for.
     */
    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    /**
     * Builds RequestParameters.
     */
    public static final class Builder {
        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
