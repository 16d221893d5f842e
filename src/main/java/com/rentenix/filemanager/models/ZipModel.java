package com.rentenix.filemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.zip.ZipEntry;

/**
 * Holds one archive entry's name, sizes and directory flag so it can be passed between Android
 * components as a Parcelable.
 */
public class ZipModel implements Parcelable
{
    private boolean directory;
    private String name;
    private ZipEntry entry;
    private long compressedSize;
    private long size;

    public ZipModel(ZipEntry zipEntry, long length, long compressedLength, boolean isDirectory)
    {
        directory = isDirectory;
        entry = zipEntry;

        // With a null entry, name stays null and both sizes stay 0, whatever length values were
        // passed in.
        if (zipEntry != null) {
            name = zipEntry.getName();
            size = length;
            compressedSize = compressedLength;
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

    public long getCompressedSize()
    {
        return compressedSize;
    }

    public long getSize()
    {
        return size;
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
        dest.writeLong(this.size);
        dest.writeLong(this.compressedSize);
    }

    protected ZipModel(Parcel in) {
        this.directory = in.readByte() != 0;
        this.name = in.readString();
        // Only the entry name survives parceling, so the rebuilt ZipEntry carries the name alone.
        this.entry = this.name != null ? new ZipEntry(this.name) : null;
        this.size = in.readLong();
        this.compressedSize = in.readLong();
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
