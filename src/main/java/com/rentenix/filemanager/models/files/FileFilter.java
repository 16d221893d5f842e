package com.rentenix.filemanager.models.files;

/**
 * Decides whether a listed row is shown under the type filter the user picked.
 */
public interface FileFilter {

    /**
     * @param mimeType  the row's MIME type, e.g. "image/png"
     * @param extension the lower-case extension without the dot
     * @param isDir     true for folders
     */
    boolean accept(String mimeType, String extension, boolean isDir);
}
