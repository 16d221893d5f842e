/*
 * Holds one SDK interstitial for the process through a lazily created singleton. loadAd must run
 * first to create the ad and start its request. showAd or showAdWithCallback then shows it once it
 * has loaded, and shown limits this to one showing. showAdWithCallback also installs a listener
 * that forwards the close to OnAdClosedListener and finishes the activity if loading fails. reset
 * discards everything so a fresh manager can start over.
 */
package com.common.admobadlib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialAdManager {

    /**
     * reset sets this back to null, so the next getInstance call creates a new manager.
     */
    private static InterstitialAdManager instance;
    /**
     * loadAd does not clear this flag, so after one showing neither show method shows again until
     * reset.
     */
    private boolean shown = false;
    /**
     * Set only when showAdWithCallback actually shows the ad. After that, further
     * showAdWithCallback calls return false without touching the listener.
     */
    private boolean closeHandled = false;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    private InterstitialAdManager(){
    }
    public static InterstitialAdManager getInstance(){
        if(instance == null){
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadAd(Context context, String unitId){
        try {
            // Each call builds a new SDK object and drops the previous one, together with any
            // listener it had.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAd.setAdUnitId(unitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }



                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                }
            });
        }catch (Exception e){
e.printStackTrace();
        }


    }

    /**
     * Returns false while no ad exists, while the request is still loading, and after any earlier
     * showing. No close callback is attached here.
     */
    public boolean showAd(){
        if(interstitialAd != null && interstitialAd.isLoaded() && !shown){
            interstitialAd.show();
            shown = true;
            return true;
        }
        return false;

    }

    public boolean isShown(){
        return shown;
    }

    public boolean isCloseHandled(){
        return closeHandled;
    }

    /**
     * The listener is replaced before readiness is checked. So even when this returns false
     * because the ad is still loading, a later load failure finishes the activity and a later
     * close still reaches the listener.
     */
    public boolean showAdWithCallback(final Activity activity, final OnAdClosedListener listener){
        if(!closeHandled){
            if(interstitialAd != null)
                interstitialAd.setAdListener(new AdListener() {


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // A failed load ends the given activity, so a caller waiting for the ad
                        // moves on instead of waiting for a close.
                        activity.finish();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {

                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if(listener!=null) {
                            listener.onClosed(activity);
                        }
                    }
                });
            if(interstitialAd != null && interstitialAd.isLoaded() && !shown){
                interstitialAd.show();
                shown = true;
                closeHandled = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Besides clearing the singleton slot, this object's own fields are cleared, so any caller
     * still holding the old instance also sees the reset state.
     */
    public void reset(){
        instance = null;
        shown = false;
        closeHandled = false;
        interstitialAd = null;
    }


    public interface OnAdClosedListener{
        public void onClosed(Activity activity);
    }
}
