/*
 * Forwards error messages to a static LogPrinter, and drops them while none is set.
 */
package us.syvitro.logger;

import android.util.Log;

public final class AppLogger {
    private static LogPrinter printer;

    public static void logError(String tag, String message) {
        if (printer != null) {
            printer.println(Log.ERROR, tag, message, null);
        }
    }
}
