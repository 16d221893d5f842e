package us.syvitro.res;

import com.tools.apps.filemanager.R;

/**
 * Resources the helper library keeps under "drawables"; defaultThemeColor is read as a colour.
 */
public final class Drawables {
    public static final int defaultThemeColor = R.color.default_theme_color;
}
