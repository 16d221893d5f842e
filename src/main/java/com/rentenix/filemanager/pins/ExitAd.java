/*
 * Shows one interstitial ad when the user leaves the app, then closes the activity. A lazily
 * created single instance calls showExitAd. Its close callback hides the drawer layout, shows an
 * exit view, and finishes the activity after a short delay. destroy resets the shared ad manager
 * and drops the instance, so the next getInstance builds a new one.
 */
package com.rentenix.filemanager.pins;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.common.admobadlib.InterstitialAdManager;
import com.crashlytics.android.Crashlytics;
import com.tools.apps.filemanager.R;

public final class ExitAd {
    private static ExitAd instance;

    /**
     * Creates the instance on the first call and returns that same object until destroy clears it.
     */
    public static ExitAd getInstance() {
        if (instance == null) instance = new ExitAd();
        return instance;
    }

    private ExitAd() {
    }

    public static void destroy() {
        InterstitialAdManager.getInstance().reset();
        instance = null;
    }

    /**
     * Returns whatever the ad manager reports for the show attempt; the activity is finished only
     * from inside the close callback.
     */
    public boolean showExitAd(Activity activity, final Handler handler) {
        return InterstitialAdManager.getInstance().showAdWithCallback(activity, new InterstitialAdManager.OnAdClosedListener() {
            @Override
            public void onClosed(final Activity closingActivity) {
                View libView = closingActivity.findViewById(R.id.exit);
                // Without an exit view there is nothing to reveal, so the activity finishes at
                // once with no delay.
                if (libView == null) {
                    closingActivity.finish();
                    return;
                }
                closingActivity.findViewById(R.id.drawer_layout).setVisibility(View.INVISIBLE);
                libView.setVisibility(View.VISIBLE);
                if (handler == null) {
                    // new Handler() binds to the calling thread's Looper; this path waits 400 ms,
                    // while a supplied handler waits 1000 ms and logs any exception from finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closingActivity.finish();
                        }
                    }, 400);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                closingActivity.finish();
                            } catch (Exception e){
                                Crashlytics.logException(e);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }
}
