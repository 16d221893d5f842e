package com.rentenix.filemanager.activities;
import com.rentenix.filemanager.AppHost;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.common.admobadlib.InterstitialAdManager;

import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back key on the main screen: up a folder with the interstitial, then the two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class ProbeBackTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Starts the app as a returning user, who has learned the drawer, so it stays closed. */
    private MainActivity start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        return AppHost.start(storage.getRoot()).get();
    }

    @Test
    public void backGoesUpAFolderAndShowsTheInterstitial() throws Exception {
        storage.newFolder("sub");
        storage.newFile("sub/inner.txt");
        MainActivity activity = start();
        AppHost.row(activity, "sub").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "inner.txt") != null));

        activity.onBackPressed();

        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "sub") != null));
        assertTrue(InterstitialAdManager.getInstance().isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void atTheRootTheFirstPressWarnsAndTheSecondExitsThroughTheAdWithTheTabsSaved() throws Exception {
        storage.newFile("a.txt");
        MainActivity activity = start();
        activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit().remove("initial_dir").commit();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(AppHost.waitFor(activity::isFinishing));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit).getVisibility());
        assertEquals(storage.getRoot().getAbsolutePath(),
                activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("initial_dir", null));
    }
}
