// Stand-in for com.google.android.gms.ads.rewarded.RewardItem of Google Mobile Ads (play-services-ads is not served).
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants.
 */
public interface RewardItem {
}
