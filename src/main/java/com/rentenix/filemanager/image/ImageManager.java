/*
 * Wraps one Picasso instance that loads images into ImageViews. The instance is built with four
 * custom request handlers and registered as Picasso's process-wide singleton. Settings read at
 * construction decide whether thumbnails load at all and whether the letter-placeholder cache
 * configuration is built; setImagesEnabled and setCacheEnabled change these later. Every load is
 * tagged "picasso_tag", so pause and resume act on all loads started here at once, while cancel
 * stops the request for a single view.
 */
package com.rentenix.filemanager.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.rentenix.filemanager.di.AppComponent;
import com.rentenix.filemanager.loader.AppSettings;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.WeakHashMap;

import us.syvitro.requesthandler.CombinedRequestHandler;
import us.syvitro.requesthandler.CustomRequestHandler;
import us.syvitro.requesthandler.EmbeddedRequestHandler;
import us.syvitro.requesthandler.FileRequestHandler;

public final class ImageManager {
    /**
     * Shared by every instance and emptied whenever caching is switched off.
     */
    private static final Map<String, Integer> cache = new WeakHashMap<>();
    private static ImageManager instance;
    private boolean cacheEnabled = false;
    private AppComponent.ComponentBuilder config;
    private boolean imagesEnabled = true;
    private Picasso picasso;
    private PorterDuffColorFilter colorFilter;
    private ImageManager(Context context){
        // Built from the application context, so the Picasso instance is not tied to the caller
        // passed to getInstance; the handlers are added in the order embedded, custom, file,
        // combined.
        picasso = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(
                new EmbeddedRequestHandler(context)).addRequestHandler(
                new CustomRequestHandler(context)).addRequestHandler(
                new FileRequestHandler(context)).addRequestHandler(
                new CombinedRequestHandler(context)).build();
        this.setColorFilter(us.syvitro.artwork.AppSettings.getInstance().getPrimaryColor());
        // Picasso throws IllegalStateException when a singleton was already set; the exception is
        // reported and construction goes on, with this.picasso still used by every method here.
        try {
            Picasso.setSingletonInstance(this.picasso);
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }
        this.setCacheEnabled(AppSettings.getInstance(context).isLetterPlaceholder());
        imagesEnabled = AppSettings.getInstance(context).isShowThumbnail();
    }
    /**
     * When images are disabled only the placeholder resource is set and no request starts;
     * otherwise the placeholder shows until Picasso delivers the image, and a successful load
     * clears any color filter on the view.
     */
    public final void loadImage(final ImageView imageView, String url, int placeHolder) {
        if (!this.imagesEnabled) {
            imageView.setImageResource(placeHolder);
        } else {
            picasso.load(url)
                    .tag("picasso_tag").placeholder(placeHolder)
                    .into(imageView, new Callback() {
                        @Override
                        public final void onSuccess() {
                            imageView.clearColorFilter();
                        }

                        @Override
                        public final void onError() {

                        }
                    });
        }
    }
    /**
     * The placeholder goes into a separate view and is set before the enabled check, so it shows
     * even when images are disabled; the target becomes visible only after a successful load and
     * is set to GONE when loading fails.
     */
    public final void loadWithVisibility(final ImageView target, String url, ImageView placeholderView, int placeHolder) {
        placeholderView.setImageResource(placeHolder);
        if (!this.imagesEnabled) {
            return;
        }
        this.picasso.load(url)
                .tag("picasso_tag").into(target, new Callback() {
            @Override
            public final void onSuccess() {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onError() {
                target.setVisibility(View.GONE);
            }
        });
    }
    public final void setImagesEnabled(boolean enabled) {
        this.imagesEnabled = enabled;
    }
    public final void cancel(ImageView target) {
        this.picasso.cancelRequest(target);
    }
    public final void pause() {
        this.picasso.pauseTag("picasso_tag");
    }
    public final void resume() {
        this.picasso.resumeTag("picasso_tag");
    }
    /**
     * Switching off empties the shared map and drops the built configuration; switching on builds
     * the configuration once and keeps it across repeated calls with true.
     */
    public final void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;

        if(!cacheEnabled) {
            this.cache.clear();
            this.config = null;
            return;
        }

        if(this.config == null){
            this.config = AppComponent.getInstance().configure().useDefaults().useCache().getBuilder();
        }
    }
    /**
     * Both overloads create the instance on the first call and return that same instance
     * afterwards, so context arguments on later calls are ignored.
     */
    public static ImageManager getInstance(AppCompatActivity activity) {
        if(instance == null) {
            instance = new ImageManager(activity);
            return instance;
        }

        return instance;
    }

    /**
     * Stores a multiply-mode filter for the given color; the constructor seeds it with the primary
     * color from the artwork settings.
     */
    public final void setColorFilter(int color) {

        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }
}
