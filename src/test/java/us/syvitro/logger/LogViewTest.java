package us.syvitro.logger;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogViewTest {

    @Test
    public void logLineIsAppendedTabSeparated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogView view = new LogView(activity, null);
        LogPrinter printer = view;

        printer.println(Log.WARN, "zip", "entry skipped", null);
        printer.println(Log.ERROR, "copy", "", null);

        assertEquals("\nWARN\tzip\tentry skipped\t\nERROR\tcopy\t", view.getText().toString());
    }
}
