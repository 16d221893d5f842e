package us.syvitro.dialogs;

import android.app.Activity;

import us.syvitro.AppResources;

/**
 * The free colour picker: every colour of the primary and accent palettes, for either role.
 */
public final class ColorDialog {

    public interface ColorSelectedCallback {
        void onColorSelected(int which, int color, int position);
    }

    /**
     * The position is handed back to the callback; it indexes one role's palette, so no swatch of
     * the combined one is marked for it.
     */
    public void show(Activity activity, int position, final ColorSelectedCallback callback) {
        int[] colors = ThemePickerDialog.readColors(activity, AppResources.Arrays.primary_colors, AppResources.Arrays.accent_colors);
        ThemePickerDialog.show(activity, position, -1, colors, new ThemePickerDialog.ThemeSelectedCallback() {
            @Override
            public void onThemeSelected(int which, int color, int index) {
                callback.onColorSelected(which, color, index);
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
