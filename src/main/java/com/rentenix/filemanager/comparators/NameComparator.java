package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Orders by name, ignoring case; by default folders come before files.
 */
public class NameComparator implements Comparator<File> {

    private final boolean foldersFirst;

    public NameComparator() {
        this(true);
    }

    public NameComparator(boolean foldersFirst) {
        this.foldersFirst = foldersFirst;
    }

    @Override
    public int compare(File a, File b) {
        if (foldersFirst && a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
    }
}
