package us.syvitro.dialogs.folder;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import us.syvitro.dialogs.FolderPickerDialog;

/**
 * Shows a FolderPickerDialog that stores the chosen folder under the preference key given, and
 * starts in the folder stored there.
 */
public final class FolderChooserBuilder {
    private final FragmentActivity activity;
    private String preferenceKey;

    public FolderChooserBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public FolderChooserBuilder setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
        return this;
    }

    public void show(FragmentActivity activity) {
        String start = preferenceKey == null ? null
                : PreferenceManager.getDefaultSharedPreferences(this.activity).getString(preferenceKey, null);
        // The tag is the key: the dialog stores the choice under it, and the settings activity
        // tells the archive folders apart by it.
        FolderPickerDialog.newInstance(start).show(activity.getSupportFragmentManager(), preferenceKey);
    }
}
