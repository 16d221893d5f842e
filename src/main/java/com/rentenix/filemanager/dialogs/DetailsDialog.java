package com.rentenix.filemanager.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.loader.FileLoader;
import com.rentenix.filemanager.models.files.File;
import com.tools.apps.filemanager.R;

import us.syvitro.artwork.FormatUtils;

/**
 * Shows a file's name, path, size, last-modified date and permissions; onClosed is called when
 * the dialog goes away.
 */
public class DetailsDialog extends DialogFragment {

    public interface DetailsDialogListener {
        void onClosed();
    }

    private DetailsDialogListener listener;

    /**
     * file may be null when nothing is selected; the dialog then says so.
     */
    public static DetailsDialog newInstance(File file, DetailsDialogListener listener) {
        DetailsDialog dialog = new DetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable("file", file);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File file = getArguments().getParcelable("file");
        String content;
        if (file == null) {
            content = getString(R.string.no_file_delete_error);
        } else {
            file.setPermissions(file.getFile());
            content = getString(R.string.details_text, file.getName(), file.getPath(),
                    file.isDirectory() ? FileLoader.getItemCountLabel(file.getFile()) : FormatUtils.formatFileSize(file.getLength()),
                    FormatUtils.formatDate(FormatUtils.createDateFormat(), file.getLastModified()),
                    file.getDetails());
        }
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.details)
                .content(content)
                .positiveText(R.string.ok)
                .build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) listener.onClosed();
    }
}
