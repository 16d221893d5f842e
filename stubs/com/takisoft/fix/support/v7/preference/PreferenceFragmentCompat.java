// Stand-in for the takisoft preference-v7 fix's PreferenceFragmentCompat, over the served support PreferenceFragmentCompat.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }

    /** Builds the screen: loads the preferences and wires them up. */
    public abstract void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey);
}
