// Stand-in for the ad service's request: it carries nothing, as the stand-in fetches no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * This Builder has only build(), while the ad service's real builder also takes keywords, test
     * devices and more.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
