// Stand-in for Google Mobile Ads' NativeAppInstallAd (ad service not rebuilt): an app-install ad with an icon.
package com.google.android.gms.ads.formats;

public final class NativeAppInstallAd extends NativeAd {
    private final Image icon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon) {
        super(headline, body, callToAction);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
