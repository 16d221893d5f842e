package com.rentenix.filemanager.fragments;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.rentenix.filemanager.ui.AdHolder;
import com.tools.apps.filemanager.R;

import us.syvitro.artwork.ToastHelper;

/**
 * Result of creating a folder: onSuccess reloads the current tab, onFailure shows a failure toast
 * with the folder name.
 */
final class NewFolderListener implements AdHolder.Callback
{

    final NewFolderDialogCallback callback;

    final String name;

    NewFolderListener(@NonNull final NewFolderDialogCallback callback, @NonNull final String name)
    {
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void onSuccess()
    {
        callback.fragment.getCurrentFragment().refresh();
    }

    @Override
    public void onFailure()
    {
        ToastHelper.show(callback.activity,
                callback.activity.getString(R.string.failed_make_directory, name),
                Toast.LENGTH_LONG);
    }
}
