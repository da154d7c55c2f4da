// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads.rewarded;

/**
 * Stand-in: only held as a field type by the callers; never loaded.
 */
public abstract class RewardedAd {
}
