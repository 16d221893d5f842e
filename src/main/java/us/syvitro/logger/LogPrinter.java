/*
 * Receives one log entry: level, tag, message and optional throwable.
 */
package us.syvitro.logger;

public interface LogPrinter {

    public void println(int level, String tag, String message, Throwable throwable);
}
