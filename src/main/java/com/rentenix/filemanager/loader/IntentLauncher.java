package com.rentenix.filemanager.loader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import us.syvitro.AppResources;

/**
 * Starts an activity, telling the user instead of failing when nothing can handle the intent.
 */
public final class IntentLauncher {

    public static void launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, AppResources.Strings.launchFailed, Toast.LENGTH_SHORT).show();
        }
    }
}
