/*
 * Shows one AdMob native ad inside this LinearLayout. loadNativeAd builds an AdLoader that listens
 * for both app-install and content ads. Whichever format arrives is inflated from its layout,
 * added as a child, and has its headline, body, call-to-action and image views registered and
 * filled. The views are coloured from the dark flag and the color argument. When the ad carries an
 * image URI but no drawable, loadImageWithPalette fetches it with Picasso and, through
 * SwatchCallback, recolours the text and background from a swatch chosen by
 * PaletteTransformation.pickSwatch.
 */
package com.common.admobadlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class BannerAdView extends LinearLayout {
    /**
     * Every constructor ends in applyMinimumHeight, so the layout keeps its reserved height
     * whether it is built in code or inflated from XML, even before any ad arrives or when loading
     * fails.
     */
    public BannerAdView(Context context) {
        super(context);
        applyMinimumHeight(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMinimumHeight(context);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyMinimumHeight(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyMinimumHeight(context);
    }

    // Minimum height of 80dp
    private void applyMinimumHeight(Context context) {
        // densityDpi / 160 is the dp-to-pixel scale. At 480 dpi it is 3.0, so the minimum height
        // is 240 px. At 213 dpi it is 1.33125, giving 106.5, which the int cast truncates to 106.
        setMinimumHeight((int) (80 * (context.getResources().getDisplayMetrics().densityDpi / 160.0f)));
    }


    public interface AdFlag {
    }


    /**
     * Returns at once, because the ad arrives later in one of the listeners below. Each successful
     * load calls addView without removing earlier children, so calling this twice on the same view
     * can stack two ads. color tints the headline text and the call-to-action background.
     * isappinstall is the last value given to setReturnUrlsForImageAssets.
     */
    public final void loadNativeAd(final Context context,
                              final String adUnit,
                              final boolean dark,
                              final int color,
                              boolean isappinstall) {
            // Only building the loader and starting the request run inside this try. The listener
            // bodies run later, after loadAd has returned, so their exceptions are not caught
            // here.
            try {


                // Both formats are registered, so the request can be served as either kind and
                // each kind has its own layout and binding code.
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnit)
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                // Passing this layout as the parent with attachToRoot false gives
                                // the inflated view LinearLayout layout params, but it is attached
                                // only by the addView call below.
                                NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(Resources.LayoutIds.nativeAppInstallLayout, BannerAdView.this, false);
                                // dark picks accentColor for the background and primaryColor for
                                // the body text, and light does the reverse. For example, with
                                // dark true the background is accentColor and the body text is
                                // primaryColor.
                                adView.findViewById(Resources.ViewIds.backgroundView).setBackgroundColor(ContextCompat.getColor(context,
                                        dark ? Resources.ColorIds.accentColor : Resources.ColorIds.primaryColor));
                                // The view is attached before its assets are bound, so the
                                // filled-in text appears in place as each setter runs.
                                addView(adView);
                                // These registrations tell the SDK which child views hold each
                                // asset. They must all come before setNativeAd at the end of this
                                // method.
                                adView.setHeadlineView(adView.findViewById(Resources.ViewIds.headlineView));
                                adView.setBodyView(adView.findViewById(Resources.ViewIds.bodyView));
                                adView.setCallToActionView(adView.findViewById(Resources.ViewIds.callToActionView));
                                adView.setIconView(adView.findViewById(Resources.ViewIds.imageView));

                                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                                ((TextView) adView.getHeadlineView()).setTextColor(color);
                              ViewCompat.setBackgroundTintList(adView.getCallToActionView(), ColorStateList.valueOf(color));
                                ((TextView) adView.getBodyView()).setText(ad.getBody());
                                ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(adView.getContext(), dark ? Resources.ColorIds.primaryColor : Resources.ColorIds.accentColor));
                                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                                // The drawable is null when the SDK supplied only the icon's URI,
                                // which the image-URL option below can request. In that case the
                                // icon is fetched through Picasso instead.
                                final Drawable drawable = ad.getIcon().getDrawable();
                                if (drawable != null) {
                                    ((ImageView) adView.getIconView()).setImageDrawable(drawable);
                                } else if (null != null) {
                                    adView.getIconView();
                                    ad.getIcon().getUri();
                                } else {
                                    // The icon is filled in later, asynchronously. If a swatch is
                                    // found, its title, body and RGB colours overwrite the
                                    // headline, body and background colours set above. If no
                                    // swatch is found, those earlier colours stay.
                                    loadImageWithPalette(((ImageView) adView.getIconView()), ad
                                            .getIcon().getUri(), dark, new SwatchCallback() {
                                        @Override
                                        public void onSwatchReady(Palette.Swatch swatch) {
                                            ((TextView) adView.getHeadlineView()).setTextColor(swatch.getTitleTextColor());
                                            ((TextView) adView.getBodyView()).setTextColor(swatch.getBodyTextColor());
                                            adView.findViewById(Resources.ViewIds.backgroundView).setBackgroundColor(swatch.getRgb());
                                        }
                                    });
                                }
                                // Binds the ad to the view only after every asset view above has
                                // been registered.
                                adView.setNativeAd(ad);
                            }

                        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd ad) {
                                // Follows the same steps as the app-install branch, but it uses
                                // the content layout and shows the ad's first image in the image
                                // view instead of an icon.
                                NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context)
                                        .inflate(Resources.LayoutIds.nativeContentLayout, BannerAdView.this, false);

                                adView.findViewById(Resources.ViewIds.backgroundView).setBackgroundColor(ContextCompat.getColor(context,
                                        dark ? Resources.ColorIds.accentColor : Resources.ColorIds.primaryColor));
                                addView(adView);
                                adView.setHeadlineView(adView.findViewById(Resources.ViewIds.headlineView));
                                adView.setImageView(adView.findViewById(Resources.ViewIds.imageView));
                                adView.setBodyView(adView.findViewById(Resources.ViewIds.bodyView));
                                adView.setCallToActionView(adView.findViewById(Resources.ViewIds.callToActionView));

                                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                                ((TextView) adView.getBodyView()).setText(ad.getBody());
                                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                ((TextView) adView.getHeadlineView()).setTextColor(color);
                                ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(adView.getContext(), dark ? Resources.ColorIds.primaryColor : Resources.ColorIds.accentColor));
                                ViewCompat.setBackgroundTintList(adView.getCallToActionView(), ColorStateList.valueOf(color));
                                List<NativeAd.Image> images = ad.getImages();
                                // With an empty image list the image view stays unfilled. With
                                // several images, only the first one is used.
                                if (images.size() > 0) {
                                    final Drawable drawable = images.get(0).getDrawable();
                                    if (drawable != null) {
                                        ((ImageView) adView.getImageView()).setImageDrawable(drawable);
                                    } else if (null != null) {
                                        adView.getImageView();
                                        images.get(0).getUri();
                                    } else {
                                        // The image is fetched asynchronously, and a non-null
                                        // swatch recolours the headline, body and background
                                        // exactly as in the icon case.
                                        loadImageWithPalette((ImageView) adView.getImageView(), images.get(0).getUri(), dark, new SwatchCallback() {

                                            @Override
                                            public void onSwatchReady(Palette.Swatch swatch) {
                                                ((TextView) adView.getHeadlineView()).setTextColor(swatch.getTitleTextColor());
                                                ((TextView) adView.getBodyView()).setTextColor(swatch.getBodyTextColor());
                                                adView.findViewById(Resources.ViewIds.backgroundView).setBackgroundColor(swatch.getRgb());
                                            }
                                        });
                                    }
                                }
                                adView.setNativeAd(ad);
                            }
                        });
                // A failed load does nothing, so this layout stays empty at its minimum height and
                // the caller gets no notice. Video assets are requested to start muted.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build())

                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(true)
                                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                                .setReturnUrlsForImageAssets(isappinstall)
                                .build())
                        .build();
                // Sends one request with default targeting. Its result reaches only the listeners
                // registered above.
                adLoader.loadAd(new AdRequest.Builder().build());
            }catch (Exception e){
// Exceptions are only printed, so the caller cannot tell that no request was sent.
e.printStackTrace();
            }
    }

    /**
     * Loads the image at uri through Picasso, shows the bitmap, then picks a swatch from it.
     * callback is invoked only when a swatch is found.
     */
    private void loadImageWithPalette(final ImageView imageView, Uri uri, final boolean dark,
                                      final SwatchCallback callback) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is shown before the palette is computed, so the image still appears
                // even when no swatch is found.
                imageView.setImageBitmap(bitmap);
                Palette.Swatch swatch = PaletteTransformation.pickSwatch(bitmap, dark);
                if (swatch != null) {
                    callback.onSwatchReady(swatch);
                }

            }

            // On failure the image view is left as it was and the callback is not invoked, so the
            // colours chosen in loadNativeAd remain.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Keep a strong reference so the target is not garbage collected before loading completes
        imageView.setTag(target);
        // Both memory-policy flags skip reading from and writing to Picasso's memory cache, so
        // repeated loads of the same URI decode the image again.
        Picasso.with(imageView.getContext()).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);
    }

    /**
     * Called from onBitmapLoaded, only with a non-null swatch, and after the bitmap is already
     * displayed.
     */
    public interface SwatchCallback {
        void onSwatchReady(Palette.Swatch swatch);
    }
}
