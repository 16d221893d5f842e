/*
 * Implements the file model for paths on the device's own storage, built on the java.io.File that
 * getFile returns. Writes and file creation choose between plain java.io and a DocumentFile by
 * FileUtils.needsDocumentAccess. Directory creation, rename and delete try java.io first and, on
 * Lollipop and later, fall back to a DocumentFile resolved from the tree URI saved in AppSettings
 * under "external_sd_uri". Metadata such as mode, date, label, MIME type, hidden flag, owner and
 * permissions is set by callers and carried through the Parcel with name, path and selection.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.ui.AdHolder;
import com.tools.apps.filemanager.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.artwork.DeviceVersionHelper;

public class LocalFile extends File implements Comparable {

    /**
     * -1 means unknown, so isDirectory asks the filesystem; 0 marks a directory and any other
     * value a non-directory.
     */
    private int mode = -1;
    private long modifiedTime;
    private long created;
    private String date;
    private String label;
    private String mimeType;
    private boolean hidden = false;
    private String owner;

    public LocalFile() {

    }

    public LocalFile(String path) {
        super(path);
    }

    public LocalFile(java.io.File file) {
        super(file);
    }

    public LocalFile(String path, String name) {
        // A slash joins path and name unless the path is exactly "/": ("/", "sdcard") gives
        // "/sdcard", ("/storage", "x") gives "/storage/x".
        super(path + (path.equals("/") ? "" : "/") + name);
    }

    public LocalFile(File file, String name) {
        super(file.getPath() + (file.getPath().equals("/") ? "" : "/") + name);
    }

    public LocalFile(File file) {
        super(file);
    }

    @Override
    public List<File> listFiles() throws Exception {
        List<File> list = new ArrayList<>();
        refresh();
        java.io.File[] files = getFile().listFiles();
        // java.io.File.listFiles returns null when the path is not a readable directory, so null
        // and empty both give an empty list. Children are plain LocalFiles with mode -1, so their
        // isDirectory checks the disk.
        if ((files == null || files.length == 0)) {
            return new ArrayList<>();
        }
        for (java.io.File file : files) {
            list.add(new LocalFile(file));
        }
        return list;
    }

    private boolean tryCreate(Context context, boolean isDirectory) {

        java.io.File file = getFile();

        Log.e("dup path", getName() + " " + getPath());

        // The DocumentFile route counts any non-null result from the helper as success; the
        // java.io route reports its own result.
        if (FileUtils.needsDocumentAccess(context, getPath())) {
            DocumentFile document = DeviceVersionHelper.getDocumentFile(context, file, isDirectory, AppSettings.getInstance(context).getString("external_sd_uri", null));
            return document != null;
        }
        // trying to write to phone memory
        else {
            try {
                if (isDirectory) {
                    // mkdir creates only the last segment, so a missing parent makes it fail;
                    // createNewFile returns false when the file already exists.
                    return file.mkdir();
                } else return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public FileOutputStream openOutputStream(Context context) {
        Log.e("dup path", getName() + " " + getPath());
        java.io.File file = getFile();
        // Directories get no stream; every failure below also returns null, so callers must check
        // the result.
        if (file.isDirectory())
            return null;
        if (!FileUtils.needsDocumentAccess(context, getPath())) {
            // trying to write in phone memory
            try {
                // Append is false, so an existing file is truncated before writing.
                return new FileOutputStream(getFile(), false);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            DocumentFile document = DeviceVersionHelper.getDocumentFile(context, file, false, AppSettings.getInstance(context).getString("external_sd_uri", null));
            if (document != null) {
                try {
                    // Write mode "w" on the document's URI; the stream owns the returned
                    // descriptor and closes it when the stream is closed.
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(document.getUri(), "w");
                    if (parcelFileDescriptor != null)
                        return new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reports the result only through the callback: onSuccess on success, onFailure on failure.
     */
    public void createFile(Context context, final AdHolder.Callback callback, boolean isDirectory) {
        // Failure reaches the callback as onFailure with no cause attached.
        boolean success = tryCreate(context, isDirectory);
        if (success)
            callback.onSuccess();
        else {
            Exception e = new IOException("unknown error");
            callback.onFailure();
        }

    }

    @Override
    public File getParent() {
        // The parent is a new LocalFile with none of this object's metadata, so its mode is -1.
        return new LocalFile(getFile().getParentFile());
    }

    @Override
    public boolean createDirectory(Context context) throws Exception {
        refresh();
        // mkdirs also creates missing parents and returns false when the directory already exists,
        // which sends an existing folder into the fallbacks below.
        boolean toReturn = getFile().mkdirs();
        if (toReturn) {
            Log.e("created", "true");
            return true;
        } else if (DeviceVersionHelper.hasLollipop()) {
            return DeviceVersionHelper.getDocumentFile(context, getFile(), true, AppSettings.getInstance(context).getString("external_sd_uri", null)) != null;
        } else {
            // Before Lollipop, success means the path exists afterwards, whether or not this call
            // created it.
            return new java.io.File(getPath()).exists();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the flag stored by setHidden or the Parcel, not a check on the file itself.
     */
    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String getMimeType() {
        return getMimeTypeOrDefault();
    }

    /**
     * The formatted last-modified date the loaders store through setDate.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMimeTypeOrDefault() {
        // Computed once and cached; setMimeType(null) makes the next call compute the default
        // again.
        if (mimeType == null) {
            mimeType = getDefaultMimeType();
        }
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean isDirectory() {
        if (mode == -1) {
            return getFile().isDirectory();
        }
        return mode == 0;
    }

    @Override
    public void getInfo(FileInfoCallback callback) {
        // The callback receives whether the path exists on disk, or onError if the check throws.
        try {
            boolean result = exists();
            callback.onResult(result);
        } catch (Exception e) {
            callback.onError(e);
        }

    }

    @Override
    public void rename(final AppCompatActivity activity, File source, final AdHolder.Callback callback) {
        FileUtils.showRenameDialog(activity, source, new FileUtils.RenameCallback() {
            @Override
            public void onRenamed(final File target) {

                refresh();

                // java.io renameTo is tried first. The storage-access route runs only on Lollipop
                // and later with a saved tree URI, and the URI is checked before canWriteTo, so
                // that call is skipped when no URI is saved.
                if (getFile().renameTo(target.getFile())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The path changes before onSuccess, so the callback already sees the
                            // new location.
                            setPath(target.getPath());
                            callback.onSuccess();
                            notifyChanged(activity, target);

                        }
                    });
                } else if (DeviceVersionHelper.hasLollipop() && AppSettings.getInstance(activity).getString("external_sd_uri", null) != null
                        && DeviceVersionHelper.canWriteTo(activity, isDirectory(), getFile(), target.getFile(), AppSettings.getInstance(activity).getString("external_sd_uri", null))) {
                    // The SAF rename succeeded; when it fails too, the failure branch below runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPath(target.getPath());
                            callback.onSuccess();
                            notifyChanged(activity, target);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the rename error to the user, then reports onFailure without a
                            // cause.
                            Exception e = new Exception("Unknown error");
                            FileUtils.showError(activity, R.string.failed_rename_file, e);
                            callback.onFailure();
                        }
                    });
                }
            }
        });

    }

    private void deleteRecursive(AppCompatActivity activity, File parent, AdHolder.Callback callback) throws Exception {
        // listFiles here yields LocalFiles, so each child's isDirectory reads the disk. Nested
        // calls pass a null callback, so only the top call reports; with A holding folder B
        // holding g, a failed delete of g throws through B and A without calling anything on the
        // way.
        List<File> files = parent.listFiles();
        for (File child : files) {
            if (child.isDirectory()) {
                deleteRecursive(activity, child, null);
            } else {
                if (!child.deleteFile(activity)) {
                    if (callback == null) {
                        throw new Exception("Failed to delete " + child.getPath());
                    } else {
                        Exception e = new Exception("Unknown error");
                        callback.onFailure();
                        // After the first child that fails under a callback nothing more is tried:
                        // the parent, still holding it, cannot be deleted either.
                        return;
                    }
                }
            }
        }
        // If children remain the parent delete fails.
        if (!parent.deleteFile(activity)) {
            if (callback == null) {
                throw new Exception("Failed to delete " + parent.getPath());
            } else {
                Exception e = new Exception("Unknown error");
                callback.onFailure();
                return;
            }
        }
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public void delete(AppCompatActivity activity, AdHolder.Callback callback) {
        refresh();
        // Checks the disk rather than mode, so a stale mode cannot send a folder to the
        // single-file delete, which fails on a non-empty folder.
        if (new java.io.File(getPath()).isDirectory()) {
            // A failure inside a nested folder throws out of the recursive delete and is reported
            // here.
            try {
                deleteRecursive(activity, this, callback);
            } catch (Exception e) {
                callback.onFailure();
            }
        } else {
            // A single file goes through deleteFile with its document fallback, and the boolean
            // becomes onSuccess or onFailure.
            if (deleteFile(activity)) {
                callback.onSuccess();
            } else callback.onFailure();

        }
    }

    @Override
    public boolean deleteFile(Context context) {
        // The DocumentFile fallback runs only when the plain delete fails; notifyChanged runs
        // whatever the result.
        boolean result = getFile().delete();
        if (!result && DeviceVersionHelper.hasLollipop()) {
            DocumentFile document = DeviceVersionHelper.getDocumentFileInTree(context, getFile(), AppSettings.getInstance(context).getString("external_sd_uri", null));
            if (document != null)
                result = document.delete();
        }
        notifyChanged(context, this);
        return result;
    }

    @Override
    public boolean exists() {
        return getFile().exists();
    }


    @Override
    public long getLength() {
        return getFile().length();
    }

    @Override
    public long getLastModified() {
        return getFile().lastModified();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPermissionString(String permissions) {
        this.permissions = permissions;
    }

    @Override
    public void setPermissions(java.io.File file) {
        // Rebuilds the string from the given file, not this one, as a subset of "rwx" in that
        // order: readable and writable but not executable gives "rw", and none gives an empty
        // string.
        permissions = "";
        if (file.canRead()) {
            permissions += "r";
        }
        if (file.canWrite()) {
            permissions += "w";
        }
        if (file.canExecute()) {
            permissions += "x";
        }
    }

    @Override
    public int compareTo(Object another) {
        LocalFile anotherFile = (LocalFile) another;
        // Orders by path ignoring case, so "/a/B" and "/a/b" compare as 0; an object of another
        // type throws ClassCastException.
        return this.path.compareToIgnoreCase(anotherFile.path);
    }

    protected LocalFile(Parcel in) {
        // Reads the 12 values in exactly writeToParcel's order; changing one side alone shifts
        // every later field.
        this.mode = in.readInt();
        this.modifiedTime = in.readLong();
        this.created = in.readLong();
        this.permissions = in.readString();
        this.date = in.readString();
        this.label = in.readString();
        this.mimeType = in.readString();
        this.hidden = in.readByte() != 0;
        this.name = in.readString();
        this.path = in.readString();
        this.selected = in.readByte() != 0;
        this.owner = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeLong(this.modifiedTime);
        dest.writeLong(this.created);
        dest.writeString(this.permissions);
        dest.writeString(this.date);
        dest.writeString(this.label);
        dest.writeString(this.mimeType);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.owner);
    }

    /**
     * Lets Android rebuild a LocalFile from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<LocalFile> CREATOR = new Parcelable.Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel source) {
            return new LocalFile(source);
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
