/*
 * Reads one of two preference-backed string lists on a background loader: mode 0 selects the
 * ignored items, and any other mode selects the excluded items.
 */
package com.rentenix.filemanager.tasks;

import android.content.Context;

import java.util.ArrayList;

import us.syvitro.artwork.PreferenceHelper;
import us.syvitro.loader.AsyncDataLoader;

/**
 * Loads a list of stored path strings asynchronously.
 */
public final class FileListLoader extends AsyncDataLoader {

    private int mode;

    public FileListLoader(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final Object loadData() {
        ArrayList<String> files;
        if (mode == 0) {
            PreferenceHelper.getAppPrefs(getContext());
            files = PreferenceHelper.getIgnoredItems(getContext());
        } else {
            PreferenceHelper.getAppPrefs(getContext());
            files = PreferenceHelper.getExcludedItems(getContext());
        }
        // A null list from preferences becomes an empty list, so callers never receive null.
        return  files != null ? files  : new ArrayList<String> (0);
    }
}
