/*
 * Checks WRITE_EXTERNAL_STORAGE and, when it is missing, shows a confirm dialog that requests the
 * permission, sends the user to the app settings page, or closes the activity. true means the
 * permission is already held and the callback has been told; false means the outcome arrives later
 * through the callback or the activity's permission result for request code 2.
 */
package us.syvitro.artwork;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import us.syvitro.AppResources;
import us.syvitro.activities.BaseActivity;

/**
 * Checks for the storage permission and asks for it when missing.
 */
public final class PermissionHelper {

    public final boolean requestStoragePermission(AppCompatActivity activity, boolean permissionPreviouslyDenied, BaseActivity.PermissionCallback permissionCallback) {
        // Before Marshmallow the permission is granted at install, so no runtime check is made.
        boolean hasPermission = !DeviceVersionHelper.hasMarshmallow() || android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            if (permissionCallback != null)
                permissionCallback.onPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return true;
        } else {
            // The dialog is shown only for a live activity; isDestroyed needs API 17, so older
            // devices check isFinishing alone.
            if (!activity.isFinishing() && (!DeviceVersionHelper.hasJellyBeanMr1() || !activity.isDestroyed()))
                DialogUtils.showConfirmDialog(activity, AppResources.Strings.permissionTitle, activity.getString(AppResources.Strings.permissionMessage), AppResources.Strings.permissionGrant, AppResources.Strings.permissionExit, new DialogUtils.ButtonActionCallback() {
                    @Override
                    public final void onButtonClicked(com.afollestad.materialdialogs.DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // After an earlier denial, no rationale means the user chose not
                                // to be asked again, so a request would show nothing and the
                                // settings page is opened instead.
                                if (permissionPreviouslyDenied && !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ToastHelper.show(activity, AppResources.Strings.permissionSettingsHint);
                                    SettingsOpener.openAppDetails(activity, activity.getPackageName());
                                    if (permissionCallback != null)
                                        permissionCallback.onPermissionDismissed();
                                } else {
                                    // Request code 2 must match the code the activity handles in
                                    // its permission result.
                                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                }
                                break;
                            case NEGATIVE:
                                if (permissionCallback != null)
                                    permissionCallback.onPermissionDismissed();
                                // Declining closes the activity after the callback is told.
                                activity.finish();
                                break;
                        }
                    }
                });
            return false;
        }
    }
}
