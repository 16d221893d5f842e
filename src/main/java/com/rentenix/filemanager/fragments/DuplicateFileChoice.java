package com.rentenix.filemanager.fragments;

import android.support.annotation.NonNull;
import android.util.Log;

import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.models.files.LocalFile;

import java.io.File;

final class DuplicateFileChoice implements DialogHelper.ChoiceCallback
{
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
     * The same create call runs whichever button was chosen; which is not read.
     */
    @Override
    public void onChoice(int which)
    {
        com.rentenix.filemanager.models.files.File dupfile;
        // Any failure in conversion or creation is only printed, with no message shown.
        try {
            dupfile=FileUtils.toModelFile(new LocalFile(file));

            Log.e("dup path",dupfile.getPath()+" "+dupfile.getName());
            new LocalFile(dupfile).createFile(callback.activity,
                    new OverwriteListener(this), false);
        } catch (Exception e)
        {e.printStackTrace();}
    }
}
