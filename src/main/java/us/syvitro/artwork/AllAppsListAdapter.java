package us.syvitro.artwork;

import android.content.Context;

/**
 * Installed-app helpers; showAppDetails opens the system details screen of an app.
 */
public final class AllAppsListAdapter {

    public static void showAppDetails(Context context, String packageName) {
        SettingsOpener.openAppDetails(context, packageName);
    }
}
