// Stand-in for Google Mobile Ads' MobileAds (ad service not rebuilt): there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Ad stand-in initialized for " + applicationId + "; no ad service is contacted");
    }
}
