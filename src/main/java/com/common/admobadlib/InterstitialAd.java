/*
 * A RelativeLayout subclass with only the XML-inflation constructors and no ad logic of its own.
 */
package com.common.admobadlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InterstitialAd extends RelativeLayout {

    public InterstitialAd(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public InterstitialAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

}
