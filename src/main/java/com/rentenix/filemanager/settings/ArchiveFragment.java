/*
 * Settings screen for where archives are extracted and created. configurePreferences finds both
 * path entries by key and makes this fragment their click listener. onPreferenceClick then opens a
 * folder chooser for whichever entry was clicked, passing that preference's own key to the
 * chooser.
 */
package com.rentenix.filemanager.settings;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.tools.apps.filemanager.R;
import us.syvitro.fragments.PreferenceBaseFragment;

public final class ArchiveFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {
    private Preference archiveExtractPathPref, archiveCreatePathPref;

    public ArchiveFragment() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Both branches build the same chooser; only the key passed along tells the extract path
        // from the create path.
        if (preference == archiveExtractPathPref)
            new us.syvitro.dialogs.folder.FolderChooserBuilder(getActivity())
                    .setPreferenceKey(preference.getKey())
                    .show(getActivity());
        if (preference == archiveCreatePathPref)
            new us.syvitro.dialogs.folder.FolderChooserBuilder(getActivity())
                    .setPreferenceKey(preference.getKey())
                    .show(getActivity());
        // Returns false in every case, after any chooser has been shown.
        return false;
    }

    @Override
    protected void configurePreferences(PreferenceScreen preferenceScreen) {
        archiveExtractPathPref = preferenceScreen.findPreference("archive_extract_path");
        archiveExtractPathPref.setOnPreferenceClickListener(this);
        archiveCreatePathPref = preferenceScreen.findPreference("archive_create_path");
        archiveCreatePathPref.setOnPreferenceClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.archive;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.archive_settings;
    }
}
