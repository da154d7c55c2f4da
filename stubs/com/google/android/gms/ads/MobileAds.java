// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in: initialization has nothing to do and reports that it is done, on the main looper as
 * the real SDK answers asynchronously.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty status, unlike the SDK's, whose getAdapterStatusMap lists each ad
                // adapter.
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
