package us.syvitro.artwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import us.syvitro.res.Strings;

public final class DialogUtils {
	
	public static void showMoreAppsDialog(final Context context) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.content("Want to see more apps by exampledev?").title("More Apps By exampledev").iconRes(context.getApplicationInfo().icon)
		.cancelable(false).positiveText("See").negativeText("No").onPositive(new MaterialDialog.SingleButtonCallback() {
								 @Override
								 public final void onClick(MaterialDialog dialog, DialogAction which) {
									 try {
										 context.startActivity(new Intent(Intent.ACTION_VIEW,
												 Uri.parse("market://search?q=" + "exampledev")));
									 } catch (Exception e) {
										 ToastHelper.show(context, Strings.marketUnavailable);
									 }
									 dialog.dismiss();
								 }
							 }
		);
		builder.build().show();
	}

	public static void showDialogSafely(Activity activity, Dialog dialog) {
		if (!activity.isFinishing()) {
			try {
				dialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

    public static void showConfirmDialog(AppCompatActivity activity, int titleResId, String message, int posResId, int negResId, ButtonActionCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (titleResId != 0) {
            builder.title(titleResId);
        }
        if (!activity.isFinishing()) { 
            try {
                 showDialogSafely(activity, builder.content(message).cancelable(false).positiveText(posResId).onPositive(new MaterialDialog.SingleButtonCallback() {
                     @Override
                     public final void onClick(MaterialDialog dialog, DialogAction which) {
                         callback.onButtonClicked(which);
                     }
                 }).negativeText(negResId).onNegative(new MaterialDialog.SingleButtonCallback() {

                     @Override
                     public final void onClick(MaterialDialog dialog, DialogAction which) {
                         callback.onButtonClicked(which);
                     }
                 }).build());
            } catch (IllegalArgumentException e) {
                // Plain framework dialog when the material dialog cannot be built
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(posResId, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onButtonClicked(DialogAction.POSITIVE);
                            }
                        })
                        .setNegativeButton(negResId, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onButtonClicked(DialogAction.NEGATIVE);
                            }
                        })
                        .show();
            }
        }
    }
	
	public static void showFragmentSafely(AppCompatActivity activity, DialogFragment dialog, String tag) {
		if (!activity.isFinishing()) {
			try {
				dialog.show(activity.getSupportFragmentManager(), tag);
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static MaterialDialog buildChoiceDialog(AppCompatActivity activity, final boolean voidEnabled, final DialogButtonCallback callback) {
		MaterialDialog choiceDialog = new MaterialDialog.Builder(activity).title(Strings.choiceTitle)
				.content(Strings.choiceContent).positiveText(Strings.choicePositive).neutralText(Strings.choiceNeutral)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public final void onClick(MaterialDialog dialog, DialogAction type) {
						callback.onButton(dialog, type);
					}
				}).negativeText(Strings.choiceNegative).cancelable(false).build();
		
		if (voidEnabled)
			choiceDialog.getActionButton(DialogAction.NEUTRAL).setEnabled(false);
		return choiceDialog;
	}
	
	public static interface DialogButtonCallback {
		void onButton(MaterialDialog dialog, DialogAction type);
	}
	
	public static interface SimpleCallback {
		void onAction();
	}

    public interface ButtonActionCallback {
        void onButtonClicked(DialogAction buttonId);
    }
}
