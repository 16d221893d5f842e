package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs: new tab from a folder, spinner switch, close, last-tab confirmation, restore on the next start. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;

    @Test
    public void aFolderOpensInANewTabThatTheSpinnerSwitchesAndClosesAndTheLastCloseAsksFirst() throws Exception {
        storage.newFolder("A");
        storage.newFile("A/in-a.txt");
        start();

        openInNewTab("A");
        assertEquals(2, AppHost.pager(activity).getAdapter().getCount());
        assertEquals("[Internal Storage, A]", spinnerEntries());
        assertEquals(1, AppHost.pager(activity).getCurrentItem());
        assertTrue(AppHost.shows(activity, "in-a.txt"));

        spinner().setSelection(0);
        assertEquals(0, AppHost.pager(activity).getCurrentItem());
        assertTrue(AppHost.shows(activity, "A"));

        closeTab(0);
        assertEquals(1, AppHost.pager(activity).getAdapter().getCount());
        assertEquals("[A]", spinnerEntries());
        assertTrue(AppHost.shows(activity, "in-a.txt"));

        closeTab(0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.last_tab), confirm.getTitleView().getText().toString());
        assertFalse(activity.isFinishing());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTabsOfTheLastRunComeBackOnTheNextStart() throws Exception {
        storage.newFolder("A");
        start();
        openInNewTab("A");
        spinner().setSelection(0);
        activity.onBackPressed(); // "press back again to exit"
        activity.onBackPressed();
        assertTrue(AppHost.waitFor(activity::isFinishing));

        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.pager(activity).getAdapter().getCount() == 2));
        assertEquals("[Internal Storage, A]", spinnerEntries());
    }

    // --- acting as the user ---

    /** Starts the app for a user who knows the drawer (it stays closed) and opens folders in new tabs. */
    private void start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).putBoolean("new_window_folder", true).commit();
        activity = AppHost.start(storage.getRoot()).get();
    }

    /** With "open in a new tab" on, a tap on the folder's row. */
    private void openInNewTab(String folder) {
        int tabs = AppHost.pager(activity).getAdapter().getCount();
        AppHost.row(activity, folder).performClick();
        AppHost.waitFor(() -> AppHost.pager(activity).getAdapter().getCount() > tabs);
    }


    private Spinner spinner() {
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) return (Spinner) toolbar.getChildAt(i);
        }
        return null;
    }

    private String spinnerEntries() {
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) entries.add(spinner().getItemAtPosition(i));
        return entries.toString();
    }

    /** Opens the spinner's list and taps the close icon of the entry. */
    private void closeTab(int position) {
        // Taps the spinner again while its list is not up: under load a late layout pass can
        // close the list before it is seen.
        AppHost.waitFor(() -> {
            if (AppHost.popupList(activity) == null) spinner().performClick();
            return AppHost.popupList(activity) != null && AppHost.popupList(activity).getChildCount() > position;
        });
        AppHost.popupList(activity).getChildAt(position).findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


}
