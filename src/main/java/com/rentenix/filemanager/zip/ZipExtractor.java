/*
 * Extracts one or more zip archives into a single new folder under the "zip_extract_path" setting,
 * or under currentPath when it is unset. unzip checks for SD card access, shows a progress dialog
 * and picks the folder name. A worker thread then streams each archive with ZipInputStream,
 * creating folders for directory entries and copying file entries through copyEntryToFile. Entries
 * whose canonical path falls outside the folder are skipped. When all archives are done, the
 * dialog is dismissed and onSuccess runs on the UI thread. Any exception stops the run and shows
 * an error; files already written stay, and onFailure is not called.
 */
package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileUtils;
import com.tools.apps.filemanager.R;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.syvitro.artwork.DeviceVersionHelper;

public final class ZipExtractor {

    /**
     * Copies only the current entry, since read returns -1 at the end of that entry rather than at
     * the end of the archive; if no output stream can be opened, the entry is left unread and the
     * caller's closeEntry skips it.
     */
    private static void copyEntryToFile(Context context, ZipInputStream src, String newPath) throws IOException {
        FileOutputStream fos = new LocalFile(newPath).openOutputStream(context);
        if (fos != null) {
            BufferedOutputStream dest = new BufferedOutputStream(fos);

            byte data[] = new byte[8192];
            int count;

            try {
                while ((count = src.read(data)) != -1) {
                    dest.write(data, 0, count);
                }
            } finally {
                // Closing dest closes the output file only; src stays open for the next entry.
                dest.close();
            }
        }
    }

    public static void unzip(final AppCompatActivity activity, String currentPath, final List<File> files, final ZipCreator.Callback callback) {
        // With no archives the method returns before any dialog or callback.
        if (files == null || files.size() == 0) return;

        if (FileUtils.requiresSafAccess(activity, currentPath)) {
            DeviceVersionHelper.requestSdCardAccess(activity, currentPath);
            return;
        }

        // The dialog appears before the worker starts, and each path of the worker dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(activity, "", activity.getString(R.string.unzipping), true, false);

        String outpath = AppSettings.getInstance(activity).getString("zip_extract_path", currentPath);

        // The destination is fixed from files.get(0), so with several archives all of them are
        // merged into the same folder, named after the archive without its extension; when a file
        // has that name the folder gets a number, e.g. "a.txt (1)" for "a.txt.zip" beside "a.txt".
        String folderName = files.get(0).getName().replaceFirst("\\.[^.]*$", "");
        // Only an existing regular file forces a new name, and an existing folder of that name is
        // reused. Each try builds its name from the base name, so suffixes never pile up, and the
        // count goes on rising until a free name is found.
        for (int i = 1; new java.io.File(outpath, folderName).isFile(); i++) folderName = files.get(0).getName().replaceFirst("\\.[^.]*$", "") + " (" + i + ")";
        final File destination = FileUtils.toFile(new LocalFile(outpath + "/" + folderName));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    for (File file : files) {
                        String zipfilePath = file.getPath();
                        String path = destination.getPath();

                        // The same destination folder serves every archive; a failure to create it
                        // is only logged, so a later write to it would raise the error.
                        File dir = FileUtils.toFile(new LocalFile(path));

                        try {
                            if (!dir.exists()) {
                                dir.createDirectory(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipfilePath));

                        ZipEntry ze = zipInputStream.getNextEntry();

                        while (ze != null) {
                            String fileName = ze.getName();
                            String newPath;
                            // Avoids a doubled separator when an entry name starts with one.
                            if (fileName.startsWith(java.io.File.separator))
                                newPath = dir.getPath() + fileName;
                            else
                                newPath = dir.getPath() + java.io.File.separator + fileName;

                            // skip entries whose name would place them outside the destination folder
                            String dirCanonical = new java.io.File(dir.getPath()).getCanonicalPath();
                            // Canonical paths resolve "..", so a name such as "../x" lands outside
                            // and is skipped. The trailing separator also rejects a name that
                            // resolves to the folder itself.
                            if (!new java.io.File(newPath).getCanonicalPath().startsWith(dirCanonical + java.io.File.separator)) {
                                // Closing the entry before getNextEntry discards its data so the
                                // stream moves on.
                                zipInputStream.closeEntry();
                                ze = zipInputStream.getNextEntry();
                                continue;
                            }

                            if (!ze.isDirectory()) {
                                // Parents are created for every file because an archive need not
                                // hold folder entries, or may list them after their files.
                                File parentDir = new LocalFile(newPath).getParent();

                                try {
                                    parentDir.createDirectory(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                copyEntryToFile(activity, zipInputStream, newPath);
                            } else {
                                File newFile = new LocalFile(newPath);

                                try {
                                    newFile.createDirectory(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Skips any bytes that copyEntryToFile left unread.
                            zipInputStream.closeEntry();
                            ze = zipInputStream.getNextEntry();
                        }
                        zipInputStream.close();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (callback != null)
                                callback.onSuccess();
                        }
                    });

                } catch (final Exception ex) {
                    ex.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            FileUtils.showError(activity, R.string.failed_unzip_file, ex);
                        }
                    });
                }
            }
        }).start();
    }

}
