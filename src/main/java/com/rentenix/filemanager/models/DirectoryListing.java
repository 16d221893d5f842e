package com.rentenix.filemanager.models;

import com.rentenix.filemanager.fragments.TimedState;
import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;

/**
 * What a folder, category or archive load delivers: the rows (null when nothing could be listed),
 * the file and folder counts for the count line, and whether the rows are archive entries.
 */
public final class DirectoryListing {

    private final ArrayList<File> files;
    private final int fileCount;
    private final int folderCount;
    private final boolean archive;

    public DirectoryListing(ArrayList<File> files, int fileCount, int folderCount, boolean archive) {
        this.files = files;
        this.fileCount = fileCount;
        this.folderCount = folderCount;
        this.archive = archive;
    }

    /**
     * The load times are not kept: nothing reads them.
     */
    public DirectoryListing(ArrayList<File> files, int fileCount, int folderCount, boolean archive, TimedState.Timestamps timestamps) {
        this(files, fileCount, folderCount, archive);
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }
}
