/*
 * Holds optional banner, rewarded and interstitial ads for a screen. isLoaded reports the banner's
 * state alone. release destroys each ad that reports itself loaded, then drops all three
 * references.
 */
package com.rentenix.filemanager.ui;

import com.ads.sdk.BannerAd;
import com.ads.sdk.InterstitialAd;
import com.ads.sdk.RewardedAd;

public final class AdHolder {
    private RewardedAd rewardedAd;
    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;

    public boolean isLoaded() {
        if (bannerAd != null) {
            return bannerAd.isLoaded();
        } else return false;
    }

    /**
     * References are cleared whether or not destroy ran, so the holder is always empty after
     * release.
     */
    public void release() {
        if (bannerAd != null && bannerAd.isLoaded()) {
            bannerAd.destroy();
        }
        if (rewardedAd != null && rewardedAd.isLoaded())
            rewardedAd.destroy();

        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.destroy();

        bannerAd = null;
        interstitialAd = null;
        rewardedAd = null;
    }


    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
