/*
 * Shows the advanced settings screen straight from its XML resource, under the advance title;
 * configurePreferences adds no listeners, so all behaviour comes from the declared preferences
 * themselves.
 */
package com.rentenix.filemanager.settings;

import android.support.v7.preference.PreferenceScreen;

import com.tools.apps.filemanager.R;
import us.syvitro.fragments.PreferenceBaseFragment;

public final class AdvanceFragment extends PreferenceBaseFragment {

    public AdvanceFragment() {
    }



    @Override
    protected void configurePreferences(PreferenceScreen preferenceScreen) {

    }

    @Override
    protected int getTitleResId() {
        return R.string.advance;
    }

    @Override
    protected int getPreferencesResId() {
        return com.tools.apps.filemanager.R.xml.advance_settings;
    }
}
