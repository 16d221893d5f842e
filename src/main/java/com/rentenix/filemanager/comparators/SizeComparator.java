package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Orders by length in bytes, the smallest first. A folder counts as empty: the length the file
 * system gives a directory is not the size of what it holds.
 */
public class SizeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        long first = a.isDirectory() ? 0 : a.getLength();
        long second = b.isDirectory() ? 0 : b.getLength();
        return first == second ? 0 : (first < second ? -1 : 1);
    }
}
