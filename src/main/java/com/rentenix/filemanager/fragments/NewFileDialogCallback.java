/*
 * Receives the name typed in the new-file dialog and creates that file in the current tab's
 * directory. An empty name becomes the untitled string. If a file with that name already exists, a
 * confirm dialog asks about overwriting through DuplicateFileChoice. Otherwise the file is created
 * and NewFileListener reports the result.
 */
package com.rentenix.filemanager.fragments;

import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import java.io.File;

/**
 * DuplicateFileChoice and NewFileListener read this object's fragment and activity fields.
 */
final class NewFileDialogCallback implements DialogHelper.TextInputCallback
{
    final FileTabsFragment fragment;
    final AppCompatActivity activity;

    NewFileDialogCallback(final FileTabsFragment fragment, final AppCompatActivity activity)
    {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onTextEntered(String name)
    {
        // The same untitled label is used as the dialog's default text in FileTabsFragment.
        if (name.isEmpty()) name = fragment.getString(R.string.untitled);
        final String dir = fragment
                .getCurrentFragment()
                .getCurrentPath();
        final File f = new File(dir, name);
        // An existing file only opens the overwrite prompt; nothing is created until it is
        // confirmed.
        if (f.exists())
        {
            DialogHelper.showConfirmDialog(activity,
                    R.string.file_already_exists,
                    activity.getString(R.string.file_already_exists_warning),
                    R.string.ok, R.string.cancel,
                    new DuplicateFileChoice(this, f, name));
        }
        else new LocalFile(f).createFile(activity,
                new NewFileListener(this, name),false);
    }

    @Override
    public void onCancel()
    {
    }
}
