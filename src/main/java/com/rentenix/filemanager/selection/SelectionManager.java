package com.rentenix.filemanager.selection;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.paste.PasteHelper;
import com.rentenix.filemanager.services.PasteService;
import com.rentenix.filemanager.tasks.FileOperations;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

import us.syvitro.artwork.ToastHelper;

/**
 * The files the user picked and the action waiting for them. Action codes: 0 details, 1 copy,
 * 2 cut, 3 delete, 4 select all, 5 share, 6 zip or unzip, 7 rename. Only copy and cut wait for a
 * destination; execute pastes them there.
 */
public final class SelectionManager {

    private static final int NO_ACTION = -1;
    private static final int COPY = 1;
    private static final int CUT = 2;

    /**
     * PasteService's copy_mode values for a name that already exists.
     */
    public static final int SKIP_EXISTING = 121;
    public static final int REPLACE_EXISTING = 122;

    private final ArrayList<File> files = new ArrayList<>();
    private int action = NO_ACTION;

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * True while copied or cut files wait to be pasted.
     */
    public boolean hasAction() {
        return action == COPY || action == CUT;
    }

    public void resetAction() {
        action = NO_ACTION;
    }

    public void add(File file) {
        if (!files.contains(file)) files.add(file);
    }

    /**
     * Follows the row's selected flag, so a row toggled off leaves the selection.
     */
    public void select(File file) {
        if (file.isSelected()) add(file);
        else files.remove(file);
    }

    public void deselect(File file) {
        files.remove(file);
    }

    public void selectAll(ArrayList<File> all) {
        files.clear();
        files.addAll(all);
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    /**
     * The file selected last, or null.
     */
    public File getFile() {
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    public int getCount() {
        return files.size();
    }

    public void clear() {
        files.clear();
    }

    /**
     * Pastes the copied or cut files into destPath through PasteService. When names already exist
     * there the user chooses to replace them, skip them or cancel; files that already lie in
     * destPath are not pasted onto themselves. The selection stays until the paste starts.
     */
    public void execute(final MainActivity activity, final String destPath) {
        if (!hasAction() || files.isEmpty()) return;
        final int mode = action;
        final ArrayList<File> pasted = new ArrayList<>(files);
        FileOperations.getInstance().checkConflicts(pasted, destPath, new PasteHelper.ConflictListener() {
            @Override
            public void onConflictsChecked(boolean conflict, boolean sameParent) {
                if (sameParent) {
                    ToastHelper.show(activity, R.string.operation_not_supported);
                } else if (!conflict) {
                    startPaste(activity, pasted, destPath, mode, 0);
                } else {
                    new MaterialDialog.Builder(activity)
                            .title(R.string.file_already_exists)
                            .content(R.string.file_already_exists_warning)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .neutralText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    startPaste(activity, pasted, destPath, mode, REPLACE_EXISTING);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    startPaste(activity, pasted, destPath, mode, SKIP_EXISTING);
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void startPaste(MainActivity activity, ArrayList<File> pasted, String destPath, int mode, int copyMode) {
        activity.startService(new Intent(activity, PasteService.class)
                .putParcelableArrayListExtra("files", pasted)
                .putExtra("destPath", destPath)
                .putExtra("mode", mode)
                .putExtra("copy_mode", copyMode));
        clear();
        resetAction();
        activity.supportInvalidateOptionsMenu();
    }
}
