// Stand-in for com.mopub.common.SdkConfiguration of the MoPub SDK (not served).
package com.mopub.common;

/**
 * The settings MoPub.initializeSdk takes.
 */
public class SdkConfiguration {

    /**
     * Builds a SdkConfiguration for an ad unit.
     */
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withLegitimateInterestAllowed(boolean legitimateInterestAllowed) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
