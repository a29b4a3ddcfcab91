// Stand-in for Google Mobile Ads: no ad server is reached and no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
