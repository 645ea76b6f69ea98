// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: with no ad network, a request
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The id is dropped; the SDK keeps it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
