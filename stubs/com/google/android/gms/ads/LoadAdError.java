// Stand-in for Google Mobile Ads: no ad server is reached and no ad is fetched.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
