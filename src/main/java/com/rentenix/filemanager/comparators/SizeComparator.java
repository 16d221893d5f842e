package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Orders by length in bytes, the smallest first.
 */
public class SizeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        long first = a.getLength();
        long second = b.getLength();
        return first == second ? 0 : (first < second ? -1 : 1);
    }
}
