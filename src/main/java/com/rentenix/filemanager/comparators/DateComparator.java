package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Orders by last-modified time, the most recently changed first.
 */
public class DateComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        long first = a.getLastModified();
        long second = b.getLastModified();
        return first == second ? 0 : (first > second ? -1 : 1);
    }
}
