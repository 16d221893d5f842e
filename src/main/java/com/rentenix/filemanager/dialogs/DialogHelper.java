package com.rentenix.filemanager.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.adapter.PinAdapter;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.storage.HistoryStore;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

/**
 * The app's small dialogs: a yes/no choice, a line of text, and the bookmark and history lists.
 */
public final class DialogHelper {

    /**
     * which is DialogInterface.BUTTON_POSITIVE or DialogInterface.BUTTON_NEGATIVE.
     */
    public interface ChoiceCallback {
        void onChoice(int which);
    }

    public interface TextInputCallback {
        /**
         * The text as typed; "" when the field was left empty.
         */
        void onTextEntered(String text);

        void onCancel();
    }

    public interface OnItemChosenListener {
        void onItemChosen(Object data);
    }

    /**
     * A message with two buttons; the button pressed is reported as a DialogInterface constant.
     * A title of 0 shows none.
     */
    public static void showConfirmDialog(Activity activity, int titleRes, String message, int positiveRes, int negativeRes, final ChoiceCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (titleRes != 0) builder.title(titleRes);
        builder.content(message)
                .positiveText(positiveRes)
                .negativeText(negativeRes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onChoice(DialogInterface.BUTTON_POSITIVE);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onChoice(DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .show();
    }

    /**
     * One line of text. hintRes 0 shows no hint and prefill may be null. Cancel, like leaving the
     * dialog with back, reports onCancel once.
     */
    public static void showInputDialog(AppCompatActivity activity, int titleRes, int hintRes, String prefill, final TextInputCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(titleRes)
                .input(hintRes == 0 ? null : activity.getString(hintRes), prefill, true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        callback.onTextEntered(input == null ? "" : input.toString());
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                // The negative button cancels the dialog, so it reaches onCancel here too.
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * The bookmarks: tapping one hands its StorageLocation to chosen; its close icon removes it
     * from the stored pins and tells removed.
     */
    public static void showPinsDialog(Activity activity, ArrayList<StorageLocation> pins, final OnItemChosenListener chosen, PinAdapter.OnPinRemovedListener removed) {
        final PinAdapter adapter = new PinAdapter(activity, pins, removed);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bookmark)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen.onItemChosen(adapter.getItem(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The visited folders, newest first; tapping one hands its HistoryEntry to chosen.
     */
    public static void showHistoryDialog(Activity activity, final ArrayList<HistoryStore.HistoryEntry> entries, final OnItemChosenListener chosen) {
        String[] paths = new String[entries.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = entries.get(i).getPath();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.history)
                .setItems(paths, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen.onItemChosen(entries.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
