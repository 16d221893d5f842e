/*
 * A TextView that shows log entries and can pass each one on to a delegate printer.
 */
package us.syvitro.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * println turns the numeric level into its name, joins the level, tag, message and stack trace
 * with tabs, and appends the result as a new line on the UI thread. The same entry then goes to
 * the delegate if one is set.
 */
public class LogView extends TextView implements LogPrinter {

    LogPrinter delegate;

    public LogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void println(final int level, final String tag, final String message, final Throwable throwable) {

        String _level = null;
        // A level outside the six Log constants leaves _level null, so the level column is left
        // out.
        switch (level) {
            case Log.ASSERT:
                _level = "ASSERT";
                break;
            case Log.DEBUG:
                _level = "DEBUG";
                break;
            case Log.ERROR:
                _level = "ERROR";
                break;
            case Log.INFO:
                _level = "INFO";
                break;
            case Log.VERBOSE:
                _level = "VERBOSE";
                break;
            case Log.WARN:
                _level = "WARN";
                break;
        }

        String _throwable = null;
        if (throwable != null) {
            _throwable = Log.getStackTraceString(throwable);
        }

        final StringBuilder builder = new StringBuilder();
        appendWithSeparator(builder, _level, "\t");
        appendWithSeparator(builder, tag, "\t");
        appendWithSeparator(builder, message, "\t");
        appendWithSeparator(builder, _throwable, "\t");

        ((Activity) getContext()).runOnUiThread(new Thread(new Runnable() {
            public void run() {
                LogView.this.append("\n" + builder.toString());
            }
        }));

        if (delegate != null) {
            delegate.println(level, tag, message, throwable);
        }
    }

    /**
     * Null content adds nothing at all, and empty content adds no separator. Level ERROR, tag net,
     * message x and no throwable give ERROR\tnet\tx\t, with a trailing tab.
     */
    private static StringBuilder appendWithSeparator(StringBuilder builder, String content, String separator) {
        if (content == null) return builder;

        if (content.length() == 0) {
            separator = "";
        }

        builder.append(content)
                .append(separator);
        return builder;
    }
}
