// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in: told when a rewarded ad grants its reward. Never called here.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
