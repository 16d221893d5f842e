package us.syvitro.artwork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import us.syvitro.res.Strings;

/**
 * Opens an app's store page: the market app if there is one, otherwise the web page.
 */
public final class PlayStoreOpener {

    public static void open(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e1) {
                ToastHelper.show(context, Strings.marketUnavailable);
            }
        }
    }
}
