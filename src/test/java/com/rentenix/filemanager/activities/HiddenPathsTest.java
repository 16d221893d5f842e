package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hiding paths and the excluded-paths screen that brings one back. */
@RunWith(RobolectricTestRunner.class)
public class HiddenPathsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void hiddenPathsLeaveTheListAndTheExcludedScreenBringsOneBack() throws Exception {
        storage.newFolder("Keep");
        storage.newFolder("Secret");
        storage.newFile("notes.txt");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 3));

        AppHost.row(activity, "Secret").performLongClick();
        AppHost.row(activity, "notes.txt").performLongClick();
        ((Toolbar) activity.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(R.id.hide, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 1));
        assertEquals("[Keep]", AppHost.rowNames(activity).toString());

        ExcludedPathActivity excluded = Robolectric.buildActivity(ExcludedPathActivity.class,
                new Intent(activity, ExcludedPathActivity.class).putExtra("type", 1)).setup().get();
        RecyclerView paths = excluded.findViewById(R.id.recycler_view);
        assertTrue(AppHost.waitFor(() -> paths.getChildCount() == 2));
        String root = storage.getRoot().getAbsolutePath();
        assertEquals("[" + root + "/Secret, " + root + "/notes.txt]", texts(paths).toString());

        paths.getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 2));
        assertEquals("[Keep, Secret]", AppHost.rowNames(activity).toString());
        assertTrue(AppHost.waitFor(() -> paths.getChildCount() == 1));
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }
}
