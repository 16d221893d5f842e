/*
 * Receives the name typed in the new-folder dialog and creates that folder in the current tab's
 * directory. An empty name becomes the untitled string. An existing name only shows a message,
 * with no overwrite option, and otherwise NewFolderListener reports the result of creation.
 */
package com.rentenix.filemanager.fragments;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import java.io.File;

/**
 * NewFolderListener reads this object's fragment and activity fields to refresh the tab or show
 * its failure toast.
 */
final class NewFolderDialogCallback implements DialogHelper.TextInputCallback
{
    final FileTabsFragment fragment;
    final AppCompatActivity activity;

    NewFolderDialogCallback(@NonNull final FileTabsFragment fragment, @NonNull final AppCompatActivity activity)
    {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onTextEntered(@NonNull String name) {
        if (name.isEmpty()) name = fragment.getString(R.string.untitled);
        final String dir = fragment
                .getCurrentFragment()
                .getCurrentPath();
        // The name is resolved against the directory shown in the current tab when the text is
        // entered.
        final File f = new File(dir, name);
        // Any existing entry with this name, file or folder, stops creation.
        if (f.exists()) {
            FileUtils.showMessage(activity, fragment.getString(R.string.directory_already_exists));
        } else new LocalFile(f).createFile(activity,
                new NewFolderListener(this, name), true);
    }

    @Override
    public void onCancel()
    {
    }
}
