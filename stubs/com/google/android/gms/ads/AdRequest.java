/*
 * Stand-in for Google Mobile Ads' AdRequest (not served by the registries here, and no ad server
 * exists): a request that carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
