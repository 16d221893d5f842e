// Stand-in for Google Mobile Ads' AdLoader (ad service not rebuilt): hands a stand-in native ad to the registered listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

/**
 * Each loadAd delivers one ad, on the main looper, to the app-install or the content listener; with
 * both registered the two formats take turns, so both ad layouts are shown.
 */
public final class AdLoader {
    private static int loads;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean appInstall = appInstallListener != null && (contentListener == null || loads++ % 2 == 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A plain grey square stands in for the ad's image.
                NativeAd.Image image = new NativeAd.Image(new ColorDrawable(0xff9e9e9e), null);
                if (appInstall) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(
                            "Ad stand-in", "No ad service is used; this stands in for an app-install ad.", "Install", image));
                } else if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd(
                            "Ad stand-in", "No ad service is used; this stands in for a content ad.", "Open",
                            Collections.singletonList(image)));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The stand-in ads always carry their image as a drawable, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
