package com.rentenix.filemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.zip.ZipEntry;

/**
 * Holds one archive entry's name, time, size and directory flag so it can be passed between Android
 * components as a Parcelable.
 */
public class ZipModel implements Parcelable
{
    private boolean directory;
    private String name;
    private ZipEntry entry;
    private long size;
    private long time;

    public ZipModel(ZipEntry zipEntry, long time, long size, boolean isDirectory)
    {
        directory = isDirectory;
        entry = zipEntry;

        // With a null entry, name stays null and time and size stay 0, whatever values were
        // passed in.
        if (zipEntry != null) {
            name = zipEntry.getName();
            this.time = time;
            this.size = size;
        }
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public String getName()
    {
        return name;
    }

    public long getSize()
    {
        return size;
    }

    public long getTime()
    {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly, since
        // Parcel fields carry no names.
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeString(this.name);
        dest.writeLong(this.time);
        dest.writeLong(this.size);
    }

    protected ZipModel(Parcel in) {
        this.directory = in.readByte() != 0;
        this.name = in.readString();
        // Only the entry name survives parceling, so the rebuilt ZipEntry carries the name alone.
        this.entry = this.name != null ? new ZipEntry(this.name) : null;
        this.time = in.readLong();
        this.size = in.readLong();
    }

    public static final Parcelable.Creator<ZipModel> CREATOR = new Parcelable.Creator<ZipModel>() {
        @Override
        public ZipModel createFromParcel(Parcel source) {
            return new ZipModel(source);
        }

        @Override
        public ZipModel[] newArray(int size) {
            return new ZipModel[size];
        }
    };
}
