package us.syvitro.artwork;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown as toasts.
 */
public final class ToastHelper {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
