/*
 * Represents a remote path paired with its CloudCredentials as a File. Its file operations answer
 * with fixed values: no parent, not existing, not a directory, zero length and time, false for
 * delete and create, and a null stream, while listing throws. Info, delete, rename and permission
 * calls return without touching their callback. Credentials, path, name, selection and the
 * connection fields are carried across a Parcel.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.ui.AdHolder;

import java.io.FileOutputStream;
import java.util.List;

public class CloudFile extends File
{
    private final CloudCredentials credentials;
    private boolean connected;
    /**
     * Starts at -1; only the Parcel code here reads or writes it.
     */
    private long lastCheck = -1;

    public CloudFile(String path, CloudCredentials credentials)
    {
        super(path);
        this.credentials = credentials;
    }

    public final CloudCredentials getCredentials()
    {
        return credentials;
    }

    @Override
    public File getParent()
    {
        return null;
    }

    @Override
    public List<File> listFiles() throws Exception
    {
        throw new UnsupportedOperationException("Cloud search is not supported.");
    }

    @Override
    public void getInfo(FileInfoCallback callback)
    {

    }

    @Override
    public void delete(AppCompatActivity activity, AdHolder.Callback callback)
    {

    }

    @Override
    public void rename(AppCompatActivity activity, File target, AdHolder.Callback callback)
    {

    }

    @Override
    public void setPermissions(java.io.File file)
    {

    }

    @Override
    public FileOutputStream openOutputStream(Context context)
    {
        return null;
    }

    @Override
    public boolean exists()
    {
        return false;
    }

    @Override
    public boolean isDirectory()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        return 0;
    }

    @Override
    public long getLastModified()
    {
        return 0;
    }

    @Override
    public boolean deleteFile(Context context)
    {
        return false;
    }

    @Override
    public boolean createDirectory(Context context) throws Exception
    {
        return false;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: credentials, connected flag,
     * lastCheck, name, path, selected. Changing one side without the other shifts every later
     * field.
     */
    protected CloudFile(Parcel in) {
        this.credentials = (CloudCredentials) in.readSerializable();
        this.connected = in.readByte() != 0;
        this.lastCheck = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Credentials travel as a Java-serialized object, which is why CloudCredentials implements
        // Serializable.
        dest.writeSerializable(this.credentials);
        dest.writeByte((byte) (this.connected ? 1 : 0));
        dest.writeLong(this.lastCheck);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Lets Android rebuild a CloudFile from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(Parcel source) {
            return new CloudFile(source);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };
}
