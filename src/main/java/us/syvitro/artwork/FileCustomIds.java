/*
 * Builds the "filecustom:;" key from path and display name, ending ";1" for directories, ";0"
 * otherwise.
 */
package us.syvitro.artwork;

public final class FileCustomIds {
    public static String buildFileCustomKey(String path, String displayName, boolean isDirectory) {
        if (isDirectory) {
            return "filecustom:;" + path + ";" + displayName + ";1";
        }
        return "filecustom:;" + path + ";" + displayName + ";0";
    }
}
