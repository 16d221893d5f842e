package com.rentenix.filemanager.activities;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenix.filemanager.AppHost;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookmarks in the pins dialog and the drawer, the history dialog and the home folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PinsHistoryTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;

    @Test
    public void aBookmarkedFolderShowsInThePinsDialogAndTheDrawerUntilRemoved() throws Exception {
        storage.newFolder("Work");
        // A stored remote bookmark keeps its name through loading and saving the list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pins", "[{\"path\":\"/share\",\"name\":\"Office\",\"remote\":true,"
                        + "\"host\":\"nas\",\"port\":21,\"user\":\"me\",\"pass\":\"pw\"}]").commit();
        start();

        AppHost.popupItem(activity, "Work", R.id.pin);
        menu(R.id.bookmark);
        assertEquals("[Work, Office]", dialogRows().toString());
        assertTrue(AppHost.waitFor(() -> drawerTitles().contains("Work")));
        assertTrue(drawerTitles().contains("Office"));

        dialogList().getChildAt(0).findViewById(R.id.img_close).performClick();
        AppHost.waitFor(() -> !drawerTitles().contains("Work"));
        assertFalse(dialogRows().contains("Work"));
        assertFalse(drawerTitles().contains("Work"));
    }

    @Test
    public void theHistoryDialogListsTheVisitedFoldersAndOpensOne() throws Exception {
        storage.newFolder("A");
        storage.newFile("A/in-a.txt");
        start();
        AppHost.row(activity, "A").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "in-a.txt") != null));

        menu(R.id.history);
        String root = storage.getRoot().getAbsolutePath();
        assertEquals(root + "/A", dialogRows().get(0));
        assertTrue(dialogRows().contains(root));

        dialogList().performItemClick(null, dialogRows().indexOf(root), 0);
        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "A") != null));
    }

    @Test
    public void setAsHomeThenHomeGoesThere() throws Exception {
        storage.newFolder("Work");
        storage.newFile("Work/plan.txt");
        start();

        AppHost.row(activity, "Work").performLongClick();
        AppHost.waitFor(() -> activity.findViewById(R.id.cab_stub) instanceof Toolbar);
        ((Toolbar) activity.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(R.id.home_dir, 0);
        menu(R.id.home_dir);
        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "plan.txt") != null));
    }

    // --- acting as the user ---

    /** Starts the app for a user who knows the drawer (it stays closed). */
    private void start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        activity = AppHost.start(storage.getRoot()).get();
    }

    /** Picks the item of the toolbar's menu. */
    private void menu(int id) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().findItem(id);
        activity.onOptionsItemSelected(item);
        AppHost.waitFor(() -> true);
    }

    private ListView dialogList() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** The texts of the open dialog's rows. */
    private List<String> dialogRows() {
        AppHost.waitFor(() -> dialogList().getChildCount() == dialogList().getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < dialogList().getChildCount(); i++) {
            View row = dialogList().getChildAt(i);
            TextView text = row.findViewById(R.id.tab_title) != null ? row.findViewById(R.id.tab_title) : row.findViewById(android.R.id.text1);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    /** The titles of the drawer's rows. */
    private List<String> drawerTitles() {
        RecyclerView list = activity.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.support.design.R.id.title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }


}
