// Stand-in for Google Mobile Ads' NativeContentAd (ad service not rebuilt): a content ad with its images.
package com.google.android.gms.ads.formats;

import java.util.List;

public final class NativeContentAd extends NativeAd {
    private final List<Image> images;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        super(headline, body, callToAction);
        this.images = images;
    }

    public List<Image> getImages() {
        return images;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
