package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Orders by extension, then by name; names without an extension come first.
 */
public class ExtensionComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        int byExtension = a.getExtension().compareTo(b.getExtension());
        return byExtension != 0 ? byExtension : String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
    }
}
