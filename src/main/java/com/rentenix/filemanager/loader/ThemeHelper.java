package com.rentenix.filemanager.loader;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;

/**
 * Paints a screen's title area in the theme colour.
 */
public final class ThemeHelper {

    /**
     * Colours the view behind the toolbar and, when one is given, the action bar itself.
     */
    public static void applyThemeColor(ActionBar actionBar, View background, int color) {
        if (background != null) background.setBackgroundColor(color);
        if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }
}
