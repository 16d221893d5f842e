package com.rentenix.filemanager.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (issue 9): the hub from the drawer, its pages and what each changes in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void hubOpensFromTheDrawerFooterAndBackLeavesEachPageThenTheHub() throws Exception {
        MainActivity main = AppHost.start(storage.getRoot()).get();
        SettingsActivity settings = openSettings(main);
        String[][] pages = {{"General", "Show hidden files"}, {"Theme", "Base theme"},
                {"Advanced", "Remember last folder"}, {"Archive", "Extract to"}, {"About", "Version"}};
        for (String[] page : pages) {
            tap(settings, page[0]);
            assertNotNull(page[0], find(settings, page[1]));
            settings.onBackPressed();
            AppHost.settle();
            assertNull(find(settings, page[1]));
            assertEquals("Settings", settings.getTitle().toString());
        }
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    private static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.rl_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        AppHost.settle();
        return settings;
    }

    /** Taps the row, item or button showing the text, in the activity or else in the dialog on top. */
    private static void tap(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        AppHost.settle();
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
