package com.rentenix.filemanager.fragments;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.rentenix.filemanager.ui.AdHolder;
import com.tools.apps.filemanager.R;

import us.syvitro.artwork.ToastHelper;

/**
 * onSuccess counts as success and reloads the current tab; onFailure counts as failure and shows a
 * toast naming the file.
 */
final class OverwriteListener implements AdHolder.Callback
{

    final DuplicateFileChoice choice;

    OverwriteListener(@NonNull final DuplicateFileChoice choice){this.choice = choice;}
    @Override
    public void onSuccess()
    {
        choice.callback.fragment.getCurrentFragment().refresh();
    }

    @Override
    public void onFailure()
    {
        ToastHelper.show(choice.callback.activity,
                choice.callback.activity.getString(R.string.failed_make_file, choice.name),
                Toast.LENGTH_LONG);
    }
}
