// Stand-in for com.mopub.common.MoPubReward of the MoPub SDK (not served).
package com.mopub.common;

/**
 * The reward of a completed rewarded ad; none is ever granted.
 */
public final class MoPubReward {
    private MoPubReward() {
    }
}
