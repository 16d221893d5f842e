package us.syvitro.artwork;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Helper functions for the secondary storage location.
 */
public final class StoragePaths {

    static final Pattern SLASH_PATTERN = Pattern.compile("/");

    /**
     * Returns the secondary storage path, or null before Honeycomb.
     *
     * @param context the context
     * @return the secondary storage path
     */
    public static String getStorageRoot(final Context context) {
        // Returns null before Honeycomb.
        if (!DeviceVersionHelper.hasHoneycomb()) {
            return null;
        }

        String sdCardDir;
        if (!DeviceVersionHelper.hasMarshmallow()) {
            // Before Marshmallow, the path comes from the SECONDARY_STORAGE environment variable,
            // which is null when that variable is unset.
            sdCardDir = System.getenv("SECONDARY_STORAGE");
        } else {
            sdCardDir = DeviceVersionHelper.getSdCardPath(context);
        }

        return sdCardDir;
    }
}
