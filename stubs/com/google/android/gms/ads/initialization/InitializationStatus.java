// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads.initialization;

/**
 * Stand-in: the status handed to OnInitializationCompleteListener. Callers read nothing from it.
 */
public interface InitializationStatus {
}
