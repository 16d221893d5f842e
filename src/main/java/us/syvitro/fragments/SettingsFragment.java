/*
 * Wires the settings screen's preferences, found by key, to actions. Changing the base theme
 * restarts the activity with a fade. The theme and accent color entries open a color dialog in the
 * hosting BaseSettingsActivity, with picker id 0 for the theme color and 1 for the accent color.
 * The tinted navigation bar entry reapplies the primary color. Each color entry's swatch starts
 * from AppSettings and is updated by the dialog's callback.
 */
package us.syvitro.fragments;

import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import us.syvitro.AppResources;
import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.artwork.AppPrefs;
import us.syvitro.artwork.AppSettings;
import us.syvitro.dialogs.ColorDialog;
import us.syvitro.widgets.ColorPreference;

/**
 * Fragment to display the applications settings menu
 */
public final class SettingsFragment extends PreferenceBaseFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference tintedNavBarPreference;
    private ColorPreference accentColorPreference;
    private ColorPreference themeColorPreference;
    private ListPreference themePreference;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Finishing and then starting the activity's own intent rebuilds the screen under the new
        // theme, with a fade applied around both steps.
        if (preference == themePreference) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(getActivity().getIntent());
            // Returning true lets the new value be stored.
            return true;
        }
        // Every other preference change is accepted as is.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference == themeColorPreference) {
            // Pro users get the full color picker, and others get the theme picker; both report
            // back through the same callback that updates the swatch.
            if (AppPrefs.getInstance(getActivity()).isProVersion()) {
                ((BaseSettingsActivity) getActivity()).showColorPicker(0, new ColorDialog.ColorSelectedCallback() {
                    @Override
                    public final void onColorSelected(int id, int color, int position) {
                        // Only the swatch is updated here; storing the chosen color is up to the
                        // activity's picker.
                        themeColorPreference.setColor(color);
                    }
                });
            } else {
                ((BaseSettingsActivity) getActivity()).showThemePicker(0, new ColorDialog.ColorSelectedCallback() {
                    @Override
                    public final void onColorSelected(int id, int color, int position) {
                        themeColorPreference.setColor(color);
                    }
                });
            }
            // True marks the click as handled.
            return true;
        } else if (preference == accentColorPreference) {
            if (AppPrefs.getInstance(getActivity()).isProVersion()) {
                ((BaseSettingsActivity) getActivity()).showColorPicker(1, new ColorDialog.ColorSelectedCallback() {
                    @Override
                    public final void onColorSelected(int id, int color, int position) {
                        accentColorPreference.setColor(color);
                    }
                });
            } else {
                ((BaseSettingsActivity) getActivity()).showThemePicker(1, new ColorDialog.ColorSelectedCallback() {
                    @Override
                    public final void onColorSelected(int id, int color, int position) {
                        accentColorPreference.setColor(color);
                    }
                });
            }
            return true;
        } else if (preference == tintedNavBarPreference) {
            ((BaseSettingsActivity) getActivity()).applyNavigationBarColor(AppSettings.getInstance().getPrimaryColor());
            return true;
        } else {
            // False leaves unrecognised preferences to their default click handling.
            return false;
        }
    }

    @Override
    protected final void configurePreferences(PreferenceScreen preferenceScreen) {
        // Each key must exist in the preference XML with the matching type, or the cast or the
        // following call fails.
        themePreference = (ListPreference) preferenceScreen.findPreference("base_theme");
        themePreference.setOnPreferenceChangeListener(this);

        themeColorPreference = (ColorPreference) preferenceScreen.findPreference("theme_color");
        accentColorPreference = (ColorPreference) preferenceScreen.findPreference("accent_color");

        // Swatches start from the colors currently held by AppSettings.
        themeColorPreference.setColor(AppSettings.getInstance().getPrimaryColor());
        accentColorPreference.setColor(AppSettings.getInstance().getAccentColor());

        accentColorPreference.setOnPreferenceClickListener(this);
        themeColorPreference.setOnPreferenceClickListener(this);

        tintedNavBarPreference = (CheckBoxPreference) preferenceScreen.findPreference("tinted_navigation_bar");
        // Only a click listener is set here, so checkbox changes go through onPreferenceClick.
        tintedNavBarPreference.setOnPreferenceClickListener(this);
    }

    @Override
    protected final int getTitleResId() {
        return AppResources.Strings.settings_title;
    }

    @Override
    protected final int getPreferencesResId() {
        return AppResources.Styles.preferences;
    }
}
