package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.ui.AdHolder;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's file model: a name and a path, plus the operations each kind of storage carries out
 * in its own way. Two files are equal when their paths are equal.
 */
public abstract class File implements Parcelable {

    protected String name;
    protected String path;
    protected boolean selected;
    protected String permissions;

    /**
     * The java.io.File for path, made on first use and made again by refresh or a new path.
     */
    private java.io.File file;

    protected File() {
    }

    public File(String path) {
        this.path = path;
        this.name = new java.io.File(path).getName();
    }

    public File(java.io.File file) {
        this(file.getAbsolutePath());
    }

    public File(File other) {
        this(other.getPath());
    }

    public interface FileInfoCallback {
        void onResult(boolean exists);

        void onError(Exception e);
    }

    public abstract File getParent();

    public abstract List<File> listFiles() throws Exception;

    public abstract void getInfo(FileInfoCallback callback);

    /**
     * Reports onSuccess when the file is gone and onFailure when it is not.
     */
    public abstract void delete(AppCompatActivity activity, AdHolder.Callback callback);

    /**
     * Moves this file to target's path; onSuccess on success, onFailure on failure.
     */
    public abstract void rename(AppCompatActivity activity, File target, AdHolder.Callback callback);

    public abstract void setPermissions(java.io.File file);

    public abstract FileOutputStream openOutputStream(Context context);

    public abstract boolean exists();

    public abstract boolean isDirectory();

    public abstract long getLength();

    public abstract long getLastModified();

    public abstract boolean deleteFile(Context context);

    public abstract boolean createDirectory(Context context) throws Exception;

    public boolean isHidden() {
        return name != null && name.startsWith(".");
    }

    /**
     * Kinds of storage that keep no hidden flag of their own ignore it.
     */
    public void setHidden(boolean hidden) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the path changes; the shown name stays until setName.
     */
    public void setPath(String path) {
        this.path = path;
        this.file = null;
    }

    public java.io.File getFile() {
        if (file == null) {
            file = new java.io.File(path);
        }
        return file;
    }

    public void refresh() {
        file = new java.io.File(path);
    }

    /**
     * Asks the media scanner to look at the target's path again, so media lists drop a deleted
     * file and pick up a renamed one.
     */
    public void notifyChanged(Context context, File target) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{target.getPath()}, null, null);
    }

    /**
     * Lower-case extension without the dot, "" when the name has none.
     */
    public String getExtension() {
        return MimeUtils.getExtension(getName());
    }

    public String getMimeType() {
        return MimeUtils.getMimeTypeForExtension(getExtension());
    }

    public String getDefaultMimeType() {
        return MimeUtils.getMimeTypeForExtension(getExtension());
    }

    public String getDetails() {
        return permissions;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof File)) return false;
        String otherPath = ((File) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
