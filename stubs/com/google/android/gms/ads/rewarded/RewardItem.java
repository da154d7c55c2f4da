// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads.rewarded;

/**
 * Stand-in: the reward a rewarded ad grants.
 */
public interface RewardItem {

    int getAmount();

    String getType();
}
