// Stand-in for the takisoft preference-v7 fix's PreferenceFragmentCompat, over the served support PreferenceFragmentCompat.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class b_2 extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        c();
    }

    /** Builds the screen: loads the preferences and wires them up. */
    public abstract void c();
}
