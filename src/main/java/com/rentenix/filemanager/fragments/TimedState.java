/*
 * A ScrollableListFragment subclass holding a nested pair of zero-initialised timestamps.
 */
package com.rentenix.filemanager.fragments;

import us.syvitro.fragments.ScrollableListFragment;

public final class TimedState extends ScrollableListFragment {
    public static final class Timestamps {
        long created = 0;
        long lastUsed = 0;
    }
}
