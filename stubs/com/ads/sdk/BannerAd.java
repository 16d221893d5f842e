// Stand-in for the com.ads.sdk banner ad (ad service not rebuilt): nothing in the app loads one, so it never reports loaded.
package com.ads.sdk;

public final class BannerAd {
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
