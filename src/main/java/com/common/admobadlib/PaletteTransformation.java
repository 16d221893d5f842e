/*
 * Chooses a Palette swatch from a bitmap quantised to at most 24 colours. pickSwatch is the static
 * entry that BannerAdView uses to recolour ad views. transform runs the same kind of search as a
 * Picasso Transformation, stores the result in a static field, and returns the bitmap unchanged.
 */
package com.common.admobadlib;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Transformation;

public final class PaletteTransformation implements Transformation {
    private static Palette.Swatch lastSwatch;
    private boolean darkMode;

    /**
     * The search order is: dominant, then dark or light vibrant, then dark or light muted, then
     * vibrant, then muted. For example, with darkMode true and no dominant swatch, the dark
     * vibrant swatch is returned if present. If every step finds nothing, the result is null.
     */
    public static Palette.Swatch pickSwatch(Bitmap bitmap, boolean darkMode) {
        Palette palette = Palette.from(bitmap).maximumColorCount(24).generate();
        if (palette != null) {
            Palette.Swatch swatch = palette.getDominantSwatch();
            if (swatch == null) {
                swatch = darkMode ? palette.getDarkVibrantSwatch() : palette.getLightVibrantSwatch();
            }
            if (swatch == null) {
                swatch = darkMode ? palette.getDarkMutedSwatch() : palette.getLightMutedSwatch();
            }
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
            }
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }
            return swatch;
        }
        return null;
    }

    /**
     * Unlike pickSwatch, this search has no dominant-swatch step. It returns the same bitmap, so
     * the pixels Picasso displays are not altered.
     */
    @Override
    public Bitmap transform(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).maximumColorCount(24).generate();
        if (palette != null) {
            Palette.Swatch swatch = darkMode ? palette.getDarkVibrantSwatch() : palette.getLightVibrantSwatch();
            if (swatch == null) {
                swatch = darkMode ? palette.getDarkMutedSwatch() : palette.getLightMutedSwatch();
            }
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
            }
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }
            // The field is static, so the most recent transform across all instances overwrites
            // it. It is left unchanged when no palette is produced.
            lastSwatch = swatch;
        }
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell transformations apart in cached results. A constant key
        // makes every instance count as the same transformation.
        return "ad";
    }
}
