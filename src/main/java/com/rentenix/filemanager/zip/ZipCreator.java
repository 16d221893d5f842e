/*
 * Packs the chosen files and folders into one zip named after the first item plus ".zip", placed
 * in the folder from the "zip_create_path" setting or else in currentPath. zipFiles checks for SD
 * card access, lets FileUtils.resolveName settle the target file, then shows a progress dialog and
 * does the work on a new thread. That thread opens the shared zipStream, feeds every source
 * through the recursive addToZip, and closes the stream. The outcome is reported through the
 * Callback and the progress dialog.
 */
package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileUtils;
import com.tools.apps.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import us.syvitro.artwork.DeviceVersionHelper;

public final class ZipCreator {

    /**
     * Shared by the worker thread and addToZip; it is non-null only between opening and closing an
     * archive, and addToZip needs it set.
     */
    private static ZipOutputStream zipStream;

    /**
     * Writes a file as one entry, or walks a folder and recurses with the folder's name appended
     * to relativePath; e.g. folder "docs" holding "a.txt" gives the entry "docs/a.txt", and an
     * empty folder adds no entry at all.
     */
    private static void addToZip(File file, String relativePath) throws IOException {
        if (!file.isDirectory()) {
            byte[] buf = new byte[20480];
            int len;

            FileInputStream inFile = new FileInputStream(file);

            try {
                if (relativePath.length() > 0) {
                    zipStream.putNextEntry(new ZipEntry(relativePath + "/" + file.getName()));
                } else {
                    zipStream.putNextEntry(new ZipEntry(file.getName()));
                }

                while ((len = inFile.read(buf)) > 0) zipStream.write(buf, 0, len);
            } finally {
                inFile.close();
            }

        } else {
            // list() gives null when the folder cannot be read, and such a folder is then left out
            // of the archive.
            if (file.list() == null) return;
            String[] fl = file.list();
            for (String aFl : fl) {
                // At the top level relativePath is "", so entries inside folders are named like
                // "dir/file".
                addToZip(new File(file.getAbsolutePath() + File.separator + aFl), (relativePath.length() > 0 ? relativePath + File.separator : "") + file.getName());
            }
        }
    }

    /**
     * Static so that both the success and the failure path on the UI thread can dismiss the same
     * dialog.
     */
    private static ProgressDialog progressDialog;

    /**
     * files must hold at least one item, since the archive name comes from files.get(0).
     */
    public static void zipFiles(final AppCompatActivity activity, final String currentPath, final List<com.rentenix.filemanager.models.files.File> files, final Callback callback) {
        // When SD card access is needed the method only asks for it and returns, so no archive is
        // made on this call.
        if (FileUtils.requiresSafAccess(activity, currentPath)) {
            DeviceVersionHelper.requestSdCardAccess(activity, currentPath);
            return;
        }

        String zipPath = AppSettings.getInstance(activity).getString("zip_create_path", currentPath);

        // For example, a first item named "photos" proposes "photos.zip" in zipPath.
        LocalFile file = new LocalFile(zipPath, files.get(0).getName() + ".zip");

        // let us zip!
        FileUtils.resolveName(activity, file, new FileUtils.RenameCallback() {
            @Override
            public void onReady(final com.rentenix.filemanager.models.files.File file) {
                // Indeterminate and not cancelable, so it stays until one of the two paths
                // dismisses it.
                progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.zipping), true, false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileOutputStream out = file.openOutputStream(activity);
                            // A null stream takes the failure path below: the progress dialog
                            // closes and the error is shown.
                            if (out == null) throw new java.io.IOException();
                            zipStream = new ZipOutputStream(out);

                            for (com.rentenix.filemanager.models.files.File sourceFile : files) {
                                addToZip(sourceFile.getFile(), "");
                            }
                            // Closing writes the zip's central directory, which has to happen
                            // before the list refresh and onSuccess.
                            zipStream.close();
                            zipStream = null;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));

                                    if(callback != null)callback.onSuccess();
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            try {
                                // Removes the partly written archive so no broken zip is left
                                // behind.
                                if (file.exists()) file.deleteFile(activity);
                                if (zipStream != null) zipStream.close();
                                zipStream = null;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    FileUtils.showError(activity, R.string.failed_zip_files, e);
                                }
                            });
                            // Unlike onSuccess, this runs on the worker thread and not on the UI
                            // thread.
                            if (callback != null) callback.onFailure();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Completion hooks, also used by ZipExtractor; either may be null-skipped by passing a null
     * callback.
     */
    public interface Callback {
        public void onSuccess();

        public void onFailure();
    }
}
