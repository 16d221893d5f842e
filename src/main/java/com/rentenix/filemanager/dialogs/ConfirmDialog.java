package com.rentenix.filemanager.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks to confirm one action. The positive button calls onConfirm; the negative one, or leaving
 * with back, calls onCancel when the callback is a ConfirmDialogListener.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmDialogCallback {
        void onConfirm(int which);
    }

    public interface ConfirmDialogListener extends ConfirmDialogCallback {
        void onCancel();
    }

    private ConfirmDialogCallback callback;

    public static ConfirmDialog newInstance(int titleRes, String message, int positiveRes, int negativeRes, ConfirmDialogCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putString("message", message);
        args.putInt("positive", positiveRes);
        args.putInt("negative", negativeRes);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new MaterialDialog.Builder(getActivity())
                .title(args.getInt("title"))
                .content(args.getString("message"))
                .positiveText(args.getInt("positive"))
                .negativeText(args.getInt("negative"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) callback.onConfirm(DialogInterface.BUTTON_POSITIVE);
                    }
                })
                .build();
    }

    /**
     * Reached by the negative button too: the dialog cancels itself for it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback instanceof ConfirmDialogListener) ((ConfirmDialogListener) callback).onCancel();
    }
}
