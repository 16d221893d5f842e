/*
 * Handles the answer to the prompt shown when a new file's name already exists in the current tab.
 * On the positive button it deletes the existing file and creates an empty one at the same path.
 * An OverwriteListener reads this object's callback and name to refresh the tab or report failure.
 */
package com.rentenix.filemanager.fragments;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;

import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.models.files.LocalFile;

import java.io.File;

final class DuplicateFileChoice implements DialogHelper.ChoiceCallback
{
    /**
     * Supplies the activity used for deletion and creation, and the tabs fragment that
     * OverwriteListener refreshes.
     */
    final NewFileDialogCallback callback;
    final String name;
    final  File file;

    DuplicateFileChoice(@NonNull final NewFileDialogCallback callback,
                        @NonNull final File file, @NonNull final String name)
    {
        this.callback = callback;
        this.file = file;
        this.name = name;
    }
    /**
     * OK overwrites: the existing file is deleted and made again empty. Cancel leaves it.
     */
    @Override
    public void onChoice(int which)
    {
        // Negative, neutral or other button codes return at once, so the existing file is left as
        // it is.
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        com.rentenix.filemanager.models.files.File dupfile;
        // Any failure in conversion or creation goes to the listener's failure message.
        try {
            dupfile=FileUtils.toFile(new LocalFile(file));
            dupfile.deleteFile(callback.activity);

            Log.e("dup path",dupfile.getPath()+" "+dupfile.getName());
            // The false flag matches the plain new-file path in NewFileDialogCallback, so a file
            // is made again rather than a folder.
            new LocalFile(dupfile).createFile(callback.activity,
                    new OverwriteListener(this), false);
        } catch (Exception e)
        {
            e.printStackTrace();
            new OverwriteListener(this).onFailure();
        }
    }
}
