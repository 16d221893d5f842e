package us.syvitro.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user walk the folders and choose one. The choice is stored in the default preferences
 * under the dialog's tag, and the hosting activity hears of it when it is a FolderPickerListener.
 */
public final class FolderPickerDialog extends DialogFragment {
    private static final String ARG_START = "start";
    private static final String PARENT = "..";

    private File folder;

    public interface FolderPickerListener {
        void onFolderSelected(FolderPickerDialog dialog, File folder);
    }

    /**
     * @param startPath the folder shown first; null or a missing folder starts at the storage root
     */
    public static FolderPickerDialog newInstance(String startPath) {
        FolderPickerDialog dialog = new FolderPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_START, startPath);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String start = savedInstanceState != null ? savedInstanceState.getString(ARG_START)
                : getArguments() != null ? getArguments().getString(ARG_START) : null;
        folder = start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory();

        return new MaterialDialog.Builder(getActivity())
                .title(folder.getAbsolutePath())
                .items(listEntries())
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        File next = PARENT.equals(text.toString()) ? folder.getParentFile() : new File(folder, text.toString());
                        if (next != null && next.isDirectory()) {
                            folder = next;
                            dialog.setTitle(folder.getAbsolutePath());
                            dialog.setItems(listEntries());
                        }
                    }
                })
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onFolderChosen();
                        dialog.dismiss();
                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (folder != null) outState.putString(ARG_START, folder.getAbsolutePath());
    }

    private void onFolderChosen() {
        if (getActivity() == null) return;
        if (getTag() != null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString(getTag(), folder.getAbsolutePath()).apply();
        }
        if (getActivity() instanceof FolderPickerListener) {
            ((FolderPickerListener) getActivity()).onFolderSelected(this, folder);
        }
    }

    /**
     * ".." when there is a parent, then the visible subfolders by name.
     */
    private String[] listEntries() {
        List<String> names = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) names.add(child.getName());
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (folder.getParentFile() != null) names.add(0, PARENT);
        return names.toArray(new String[names.size()]);
    }
}
