/*
 * Lists the contents of a zip one folder level at a time for the file browser. All entries are
 * read once into the static entries cache, using ZipFile when the archive is readable and
 * ZipInputStream otherwise. While that cache holds anything it is reused whatever file is passed,
 * so clearEntries must be called before listing another archive. listEntries keeps the entries
 * that sit directly under archivePath and collapses deeper ones to their first subfolder, with
 * entryName making each row appear once. addFileEntry turns each row name into a LocalFile for the
 * returned DirectoryListing.
 */
package com.rentenix.filemanager.zip;

import android.content.Context;
import android.util.Log;

import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.DirectoryListing;
import com.rentenix.filemanager.models.ZipModel;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.MimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import us.syvitro.artwork.FormatUtils;

public final class ZipListing {

    /**
     * Cache of every entry of the last archive read; it is filled only when empty and emptied only
     * by clearEntries.
     */
    private static ArrayList<ZipModel> entries = new ArrayList<>();


    /**
     * Builds one directory level of the archive. A null or blank archivePath lists the root;
     * otherwise archivePath is the folder path inside the zip without a trailing slash, e.g. "a/b".
     */
    public static DirectoryListing listEntries(Context context, File file, String archivePath) {
        ArrayList<com.rentenix.filemanager.models.files.File> files = new ArrayList<>();

        Log.e("files", "" + file.getAbsolutePath());

        // The three display settings are read on every call and only decide which labels
        // addFileEntry fills in.
        boolean sizes = AppSettings.getInstance(context).isShowSizes();
        boolean dates = AppSettings.getInstance(context).isShowLastModified();
        boolean permissions = AppSettings.getInstance(context).isShowPermissions();

        File mFile = new File(file.getAbsolutePath());
        try {
            // The archive is read only when the cache is empty, so later calls for other folders
            // of the same zip do no file I/O.
            if(entries == null || entries.size() == 0) {
                if (entries == null) entries = new ArrayList<>();
                if (mFile.canRead()) {
                    ZipFile mZipFile = new ZipFile(mFile);

                    Enumeration<? extends ZipEntry> e = mZipFile.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        // ZipEntry.getSize gives -1 when the size is not known, which is common
                        // for streamed entries.
                        entries.add(new ZipModel(entry, entry.getTime(), entry.getSize(), entry.isDirectory()));
                    }
                    mZipFile.close();
                } else {
                    if (entries == null || entries.size() == 0) {

                        ZipInputStream mZipInputStream = new ZipInputStream(new FileInputStream(mFile));
                        
                        ZipEntry zipEntry = null;
                        while ((zipEntry = mZipInputStream.getNextEntry()) != null) {
                            entries.add(new ZipModel(zipEntry, zipEntry.getTime(), zipEntry.getSize(), zipEntry.isDirectory()));
                            mZipInputStream.closeEntry();
                        }

                        mZipInputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Names already turned into rows; a folder reached through many deeper entries is listed
        // once.
        ArrayList<String> entryName = new ArrayList<>();

        Log.e("files count", "" + entries.size());

        SimpleDateFormat sdf = FormatUtils.createDateFormat();
        int dirsCount = 0;
        int filesCount = 0;

        for (ZipModel entry : entries) {
            // For example "a/b.txt" gives "a", while "b.txt" and the folder entry "a/" give null,
            // because File drops the trailing slash.
            String fileFolder = new File(entry.getName()).getParent();

            if(archivePath != null && archivePath.trim().length() != 0){
                String filePath = entry.getName();
                if(filePath.startsWith("/")) filePath = filePath.substring(1, filePath.length());
                // Direct children of archivePath: the parent equals archivePath, with or without a
                // leading slash.
                if(fileFolder != null && (fileFolder.equals(archivePath) || fileFolder.equals("/"+archivePath))){
                    if(!entryName.contains(filePath)){
                        // The new ZipEntry is built from the row name, so addFileEntry treats it
                        // as a folder exactly when that name ends with "/".
                        addFileEntry(files, new LocalFile(), sdf, filePath, entry, new ZipEntry(filePath), dates, permissions, sizes);
                        if(entry.isDirectory()) dirsCount++;
                        else filesCount++;
                        entryName.add(filePath);
                    }
                } else if(filePath.startsWith(archivePath + "/") && filePath.length() > archivePath.length() + 1) {
                    String subStr = filePath.substring(archivePath.length() + 1, filePath.length());
                    // Deeper entries collapse to their first folder below archivePath, e.g.
                    // archivePath "a" and "a/b/c.txt" give "a/b/", listed once thanks to entryName.
                    String path =  filePath.substring(0, archivePath.length()+1 + subStr.indexOf("/")+1);
                    if(!entryName.contains(path)){
                        addFileEntry(files, new LocalFile(), sdf, path, entry, new ZipEntry(path), dates, permissions, sizes);
                        // Collapsed rows are counted by their trailing slash, because the entry
                        // behind them is usually a file deeper down.
                        if(path.endsWith("/")) dirsCount++;
                        else filesCount++;
                        entryName.add(path);
                    }
                }

            } else {
                String filePath = entry.getName();
                if(filePath.startsWith("/")) filePath = filePath.substring(1, filePath.length());
                // Top-level entries: no parent, or a parent of "/" after a leading slash.
                if(fileFolder == null || fileFolder.length() == 0 || fileFolder.equals("/")){
                    if(!entryName.contains(filePath)){
                        addFileEntry(files, new LocalFile(), sdf, filePath, entry, new ZipEntry(filePath), dates, permissions, sizes);
                        if(entry.isDirectory()) dirsCount++;
                        else filesCount++;
                        entryName.add(filePath);
                    }
                } else {
                    // Keeps only the first folder with its slash, e.g. "a/b/c.txt" becomes "a/",
                    // the same row name a "a/" folder entry gives, so both merge into one row.
                    filePath = filePath.substring(0, filePath.indexOf("/")+1);
                    if(!entryName.contains(filePath)){
                        addFileEntry(files, new LocalFile(), sdf, filePath, entry, new ZipEntry(filePath), dates, permissions, sizes);
                        if(filePath.endsWith("/")) dirsCount++;
                        else filesCount++;
                        entryName.add(filePath);
                    }
                }
            }
        }
        // The counts give rows of each kind, not entries in the archive.
        return new DirectoryListing(files, filesCount, dirsCount, true);
    }

    /**
     * Splits the row name at its last slash: "a/b.txt" gives path "a/" and name "b.txt". For
     * "a/b/", the path keeps the whole "a/b/" and the name becomes "b". For a top-level folder
     * "a/", the name is cut to "a" and, having no slash left, is taken as its first lastSlash
     * characters, which is still "a".
     */
    private static void addFileEntry(ArrayList<com.rentenix.filemanager.models.files.File> files, LocalFile file, SimpleDateFormat sdf, String name, ZipModel entry, ZipEntry zipEntry, boolean dates, boolean permissions, boolean sizes) {

        int lastSlash = name.lastIndexOf("/");
        Log.e("files Added",name + " " + lastSlash);
        if (lastSlash != -1) {
            file.setPath(name.substring(0, lastSlash+1));
            if(name.endsWith("/")){
                name = name.substring(0, name.lastIndexOf("/"));
                Log.e("files Added1",name + " " + lastSlash);
            }
            if(name.contains("/")){
                file.setName(name.substring(name.lastIndexOf("/") + 1));
            }else {
                file.setName(name.substring(0, lastSlash));
            }
        } else {
            file.setPath("");
            file.setName(name);
        }

        // Decided from the row name's trailing slash, not from the original entry.
        if (zipEntry.isDirectory()) {
            file.setMode(0);
            if (sizes) {
                file.setLabel("");
            }
        } else {
            file.setMode(3);
            // The MIME type is looked up only after the name is set, since it is taken from the
            // LocalFile.
            file.setMimeType(MimeUtils.getMimeType(file));
            if (sizes) {
                // Size comes from the original entry, which for a file row is that file itself.
                file.setLabel(FormatUtils.formatFileSize(entry.getSize()));
            }
        }
        if (permissions) {
            file.setPermissionString("");
        }
        if (dates) {
            // For a collapsed folder, the date is that of whichever deeper entry first produced
            // the row.
            file.setDate(FormatUtils.formatDate(sdf, entry.getTime()));
        }
        files.add(file);

        Log.e("files added", "" + files.size());
    }

    /**
     * Until this is called, listEntries keeps serving rows from the cached list, even for a
     * different archive.
     */
    public static void clearEntries() {
        if (entries != null && entries.size() > 0) {
            entries.clear();
        }
    }
}
