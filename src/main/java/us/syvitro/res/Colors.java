package us.syvitro.res;

import com.tools.apps.filemanager.R;

/**
 * Colour resources used by the helper library; each aliases the app's R.
 */
public final class Colors {
    public static final int primary = R.color.default_theme_color;
    public static final int accent = R.color.default_accent_color;
}
