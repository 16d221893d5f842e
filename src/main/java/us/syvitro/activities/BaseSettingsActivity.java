/*
 * Base for settings screens. It shows colour or theme picker dialogs preselected at the stored
 * position: the primary position when type is 0, the accent position for any other type. A
 * selection goes first to the abstract primary or accent hook and then to the caller's optional
 * listener. Up and Back pop the fragment back stack before leaving the activity, and the settings
 * title is restored when the stack returns to its root.
 */
package us.syvitro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import us.syvitro.AppResources;
import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.dialogs.ColorDialog;
import us.syvitro.dialogs.ThemePickerDialog;

public abstract class BaseSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The subclass receives the chosen colour and the dialog's "which" index as position. The next
     * three hooks handle accent selection, picker cancellation and opening the pro version.
     */
    protected abstract void onPrimaryColorSelected(int color, int position);

    protected abstract void onAccentColorSelected(int color, int position);

    protected abstract void onPickerCancelled();

    protected abstract void openProVersion();

    /**
     * Example: type 0 with stored theme position 4 opens the dialog at 4. A pick then goes to
     * onPrimaryColorSelected with "which", and to the listener with all three values as the dialog
     * gave them.
     */
    public final void showColorPicker(final int type, final ColorDialog.ColorSelectedCallback listener) {

        final int position = (type == 0) ?
                PreferenceHelper.getAppPrefs(this).getThemeColorPosition() :
                PreferenceHelper.getAppPrefs(this).getAccentColorPosition();

        // No dialog is shown on an activity that is finishing, since its window is going away.
        if (isFinishing())
            return;

        new ColorDialog()
                .show(this, position, new ColorDialog.ColorSelectedCallback() {

                    @Override
                    public void onColorSelected(int which, int color, int position) {

                        if (type == 0)
                            onPrimaryColorSelected(color, which);
                        else
                            onAccentColorSelected(color, which);

                        if (listener != null)
                            listener.onColorSelected(which, color, position);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Up is handled exactly like Back, so it pops a settings fragment before it closes the
        // screen.
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        // With an empty back stack the default Back behaviour applies. With one entry, popping
        // returns to the root screen, so its title is restored first. If the pop throws, the
        // activity finishes instead.
        if (backStackEntryCount == 0) {
            super.onBackPressed();
        } else {
            try {
                if (backStackEntryCount == 1)
                    setTitle(AppResources.Strings.settings_title);
                fragmentManager.popBackStack();
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * Like showColorPicker, but it also gives the dialog the primary or accent colour array and
     * reports cancellation through onPickerCancelled. If the activity is finishing, nothing is
     * shown.
     */
    public final void showThemePicker(final int type, final ColorDialog.ColorSelectedCallback listener) {
        final int position = (type == 0) ?
                PreferenceHelper.getAppPrefs(this).getThemeColorPosition() :
                PreferenceHelper.getAppPrefs(this).getAccentColorPosition();

        if (!isFinishing())
            new ThemePickerDialog().show(this, position,
                    (type == 0) ?
                            AppResources.Arrays.primary_colors :
                            AppResources.Arrays.accent_colors,
                    new ThemePickerDialog.ThemeSelectedCallback() {

                        @Override
                        public void onThemeSelected(int which, int color, int index) {
                            if (type == 0)
                                onPrimaryColorSelected(color, which);
                            else
                                onAccentColorSelected(color, which);

                            if (listener != null)
                                listener.onColorSelected(which, color, index);
                        }

                        @Override
                        public void onCancelled() {
                            onPickerCancelled();
                        }
                    });
    }
}
