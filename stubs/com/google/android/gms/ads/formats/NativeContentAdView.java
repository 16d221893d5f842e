// Stand-in for Google Mobile Ads' NativeContentAdView (ad service not rebuilt): inflatable from XML.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    private View imageView;

    public NativeContentAdView(Context context) {
        this(context, null);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }
}
