// Stand-in for the ad service's AdRequest: the ad service is not rebuilt here. It holds only what
// MainActivity calls, new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
