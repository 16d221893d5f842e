package us.syvitro.artwork;

/**
 * Keys for the thumbnails served by the "filecustom" request handler.
 */
public final class ArtworkHelper {

    /**
     * The key of the file's thumbnail, in FileCustomIds' form.
     */
    public static String getThumbnailPath(String path, String displayName, boolean isDirectory) {
        return FileCustomIds.buildFileCustomKey(path, displayName, isDirectory);
    }
}
