/*
 * Inflates the preference XML chosen by a subclass, sets the activity title when one is given, and
 * then hands the resulting screen to the subclass to wire up.
 */
package us.syvitro.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceScreen;

public abstract class PreferenceBaseFragment extends com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat {
    protected abstract int getTitleResId();

    protected abstract void configurePreferences(PreferenceScreen screen);

    protected abstract int getPreferencesResId();

    @Override
    public final void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getPreferencesResId());

        int titleResId = getTitleResId();
        // Zero means the activity title is left unchanged.
        if (titleResId != 0) {
            getActivity().setTitle(titleResId);
        }

        configurePreferences(getPreferenceScreen());
    }
}
