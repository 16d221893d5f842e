package com.rentenix.filemanager.fragments;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.rentenix.filemanager.ui.AdHolder;
import com.tools.apps.filemanager.R;

import us.syvitro.artwork.ToastHelper;

/**
 * Result of creating a new file: onSuccess reloads the current tab, onFailure shows a failure
 * toast with the name.
 */
final class NewFileListener implements AdHolder.Callback
{
    final NewFileDialogCallback callback;

    final String name;

    NewFileListener(@NonNull final NewFileDialogCallback callback, @NonNull final String name)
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
                callback.activity.getString(R.string.failed_make_file, name),
                Toast.LENGTH_LONG);
    }
}
