package us.syvitro.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import us.syvitro.artwork.DialogUtils;

/**
 * Shows the colours of a palette as round swatches, the one at the stored position ringed. A tap
 * picks that colour.
 */
public final class ThemePickerDialog {
    private static final int COLUMNS = 4;

    public interface ThemeSelectedCallback {
        void onThemeSelected(int which, int color, int index);

        void onCancelled();
    }

    public void show(Activity activity, int position, int colorsArrayRes, ThemeSelectedCallback callback) {
        show(activity, position, position, readColors(activity, colorsArrayRes), callback);
    }

    /**
     * The colours of the given array resources, one after the other.
     */
    static int[] readColors(Context context, int... arrayResIds) {
        int count = 0;
        TypedArray[] arrays = new TypedArray[arrayResIds.length];
        for (int i = 0; i < arrayResIds.length; i++) {
            arrays[i] = context.getResources().obtainTypedArray(arrayResIds[i]);
            count += arrays[i].length();
        }
        int[] colors = new int[count];
        int n = 0;
        for (TypedArray array : arrays) {
            for (int i = 0; i < array.length(); i++) {
                colors[n++] = array.getColor(i, Color.BLACK);
            }
            array.recycle();
        }
        return colors;
    }

    /**
     * Shows the palette with the swatch at marked ringed (none when it is outside the palette). The
     * callback's index is the position the dialog was opened with.
     */
    static void show(Activity activity, final int position, int marked, final int[] colors, final ThemeSelectedCallback callback) {
        final float density = activity.getResources().getDisplayMetrics().density;
        final int swatchSize = (int) (48 * density);
        final int margin = (int) (8 * density);

        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin);

        final MaterialDialog[] dialog = new MaterialDialog[1];
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(colors[i]);
            if (i == marked) {
                swatch.setStroke((int) (3 * density), Color.GRAY);
            }

            View view = new View(activity);
            view.setBackground(swatch);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            params.setMargins(margin, margin, margin, margin);
            row.addView(view, params);

            final int which = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog[0].dismiss();
                    if (callback != null)
                        callback.onThemeSelected(which, colors[which], position);
                }
            });
        }

        dialog[0] = new MaterialDialog.Builder(activity)
                .customView(grid, true)
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog d, DialogAction which) {
                        d.cancel();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null)
                            callback.onCancelled();
                    }
                })
                .build();
        DialogUtils.showDialogSafely(activity, dialog[0]);
    }
}
