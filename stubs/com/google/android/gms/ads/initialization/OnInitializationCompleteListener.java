// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads.initialization;

/**
 * Stand-in: told when MobileAds.initialize is done.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
