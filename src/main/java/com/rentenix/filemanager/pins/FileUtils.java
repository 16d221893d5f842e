package com.rentenix.filemanager.pins;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.dialogs.DialogHelper;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.storage.RecentStore;
import com.tools.apps.filemanager.R;

import org.json.JSONArray;

import us.syvitro.artwork.DeviceVersionHelper;
import us.syvitro.artwork.ToastHelper;

/**
 * Path tests, storage-access checks, opening files in other apps and the small messages and
 * naming steps the file operations share.
 */
public final class FileUtils {

    /**
     * Request code of the SD-card tree picker (DeviceVersionHelper.requestSdCardAccess).
     */
    private static final int REQUEST_SD_CARD_TREE = 100;

    /**
     * MIME types offered by "Open as", in the order of their labels in openFile.
     */
    private static final String[] OPEN_AS_TYPES = {"text/*", "image/*", "video/*", "audio/*", "*/*"};

    /**
     * Called back with the name an operation may use. Each caller overrides the one it waits for.
     */
    public interface RenameCallback {
        default void onRenamed(File target) {
        }

        default void onReady(File file) {
        }
    }

    /**
     * File-system paths are absolute; anything else (e.g. "Images", "Apps") names a category. An
     * empty path stands for the external storage root.
     */
    public static boolean isFilePath(String path) {
        return TextUtils.isEmpty(path) || path.startsWith(java.io.File.separator);
    }

    public static boolean isLocalPath(String path) {
        return path != null && path.startsWith(java.io.File.separator);
    }

    public static boolean isAppsPath(String path) {
        return "Apps".equals(path);
    }

    public static boolean isArchive(String path) {
        String ext = MimeUtils.getExtension(path);
        return ext.equals("zip") || ext.equals("rar");
    }

    /**
     * True when a change in the folder needs SD-card tree access the user has not granted yet:
     * from Lollipop, the folder is not writable and no tree URI is stored.
     */
    public static boolean requiresSafAccess(Context context, String path) {
        return DeviceVersionHelper.hasLollipop() && !canWrite(path)
                && AppSettings.getInstance(context).getString("external_sd_uri", null) == null;
    }

    /**
     * True when writing path must go through the granted SD-card tree: the file (or, before it
     * exists, its folder) is not writable directly and a tree URI is stored.
     */
    public static boolean needsDocumentAccess(Context context, String path) {
        return DeviceVersionHelper.hasLollipop() && !canWrite(path)
                && AppSettings.getInstance(context).getString("external_sd_uri", null) != null;
    }

    private static boolean canWrite(String path) {
        if (path == null) return false;
        java.io.File file = new java.io.File(path);
        java.io.File probe = file.exists() ? file : file.getParentFile();
        return probe != null && probe.canWrite();
    }

    /**
     * Keeps the SD-card tree the user picked: the permission is made persistable and the URI is
     * stored under "external_sd_uri", where the file operations look for it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void handleActivityResult(Activity activity, Intent data, int requestCode) {
        if (requestCode != REQUEST_SD_CARD_TREE || data == null || data.getData() == null) return;
        Uri treeUri = data.getData();
        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.getContentResolver().takePersistableUriPermission(treeUri, flags);
        AppSettings.getInstance(activity).putString("external_sd_uri", treeUri.toString());
    }

    /**
     * Opens the file in another app for its MIME type. With openAs the user first picks the kind
     * of content to open it as. A file that was opened is recorded among the recently used files.
     */
    public static void openFile(final AppCompatActivity activity, final File file, boolean openAs) {
        if (!openAs) {
            startViewer(activity, file, file.getMimeType());
            return;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.open_as)
                .items(activity.getString(R.string.filter_text), activity.getString(R.string.filter_image),
                        activity.getString(R.string.filter_video), activity.getString(R.string.filter_audio),
                        activity.getString(R.string.filter_none))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        startViewer(activity, file, OPEN_AS_TYPES[position]);
                    }
                })
                .show();
    }

    private static void startViewer(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file.getFile()), mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(context, R.string.no_app_to_open);
            return;
        }
        addRecent(context, file);
    }

    /**
     * Appends the file to the "recent" list that RecentStore reads, dropping an older entry for
     * the same path.
     */
    private static void addRecent(Context context, File file) {
        JSONArray saved = RecentStore.loadRecent(context);
        JSONArray recent = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            if (!file.getPath().equals(saved.optJSONObject(i).optString("path"))) {
                recent.put(saved.optJSONObject(i));
            }
        }
        recent.put(new RecentStore.RecentEntry(file).toJson());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("recent", recent.toString()).apply();
    }

    public static void showError(Activity activity, int messageRes, Exception e) {
        String message = activity.getString(messageRes);
        if (e != null && e.getMessage() != null) message += "\n" + e.getMessage();
        ToastHelper.show(activity, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(Activity activity, String message) {
        ToastHelper.show(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * The last step of a rename: a free target name goes straight to onRenamed; a name in use is
     * offered again for editing, prefilled with a free one.
     */
    public static void showRenameDialog(final AppCompatActivity activity, final File target, final RenameCallback callback) {
        if (!target.exists()) {
            callback.onRenamed(target);
            return;
        }
        final File folder = target.getParent();
        DialogHelper.showInputDialog(activity, R.string.file_already_exists, 0, freeName(folder, target.getName()),
                new DialogHelper.TextInputCallback() {
                    @Override
                    public void onTextEntered(String name) {
                        if (!name.isEmpty()) showRenameDialog(activity, new LocalFile(folder, name), callback);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Hands on the file, or when its name is in use a file in the same folder with a number added
     * to the name: "a.zip" becomes "a (1).zip", then "a (2).zip".
     */
    public static void resolveName(AppCompatActivity activity, LocalFile file, RenameCallback callback) {
        if (!file.exists()) {
            callback.onReady(file);
            return;
        }
        File folder = file.getParent();
        callback.onReady(new LocalFile(folder, freeName(folder, file.getName())));
    }

    private static String freeName(File folder, String name) {
        String ext = MimeUtils.getExtension(name);
        String base = ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1);
        String suffix = ext.isEmpty() ? "" : "." + name.substring(name.length() - ext.length());
        String candidate = name;
        for (int i = 1; new LocalFile(folder, candidate).exists(); i++) {
            candidate = base + " (" + i + ")" + suffix;
        }
        return candidate;
    }

    public static File toFile(LocalFile file) {
        return file;
    }
}
