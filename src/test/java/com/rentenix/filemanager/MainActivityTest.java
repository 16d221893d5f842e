package com.rentenix.filemanager;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void startShowsTheFoldersOfExternalStorage() throws Exception {
        storage.newFile("a.txt");
        storage.newFile("b.log");
        storage.newFolder("sub");

        MainActivity activity = AppHost.start(storage.getRoot()).get();

        AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 3);
        assertEquals("[sub, a.txt, b.log]", AppHost.rowNames(activity).toString());
    }

    @Test
    public void aSettingChangedAfterARebuildReachesOnlyTheNewScreen() throws Exception {
        storage.newFile("a.txt");
        ActivityController<MainActivity> controller = AppHost.start(storage.getRoot());
        // Rebuilt as after a theme change; the old screen is destroyed.
        controller.recreate();
        long before = listReloads();

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_divider", true).commit();

        assertEquals(1, listReloads() - before);
    }

    private static long listReloads() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).filter("Main1.LIST_CHANGED"::equals).count();
    }
}
