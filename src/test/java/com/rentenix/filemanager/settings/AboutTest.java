package com.rentenix.filemanager.settings;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.AppHost;
import com.rentenix.filemanager.activities.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AboutTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void openSourceOpensTheLicencesDialog() {
        AppHost.prepare(storage.getRoot());
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        tap(settings.getWindow().getDecorView(), "About");
        tap(settings.getWindow().getDecorView(), "Open source licences");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class, null);
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
    }

    private static void tap(View root, String text) {
        View view = find(root, TextView.class, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        AppHost.waitFor(() -> true);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
