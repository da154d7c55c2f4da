// Stand-in for the Google Mobile Ads SDK (not served to this build): no ad is ever served.
package com.google.android.gms.ads;

/**
 * Stand-in: the error an ad callback receives.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Plain text, unlike the SDK's JSON toString.
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
