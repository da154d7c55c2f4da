// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads;

/**
 * Stand-in: an ad request carries nothing, since no ad is ever loaded.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * Empty, unlike the SDK's configurable request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
