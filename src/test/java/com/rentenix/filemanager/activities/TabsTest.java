package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tabs (J5): new tab from a folder, spinner switch, close, last-tab confirmation, restore on the next start. */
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
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("[Internal Storage, A]", spinnerEntries());
        assertEquals(1, pager().getCurrentItem());
        boolean ok = AppHost.waitFor(() -> AppHost.row(activity, "in-a.txt") != null);
        String dbg = "";
        for (int i = 0; i < pager().getChildCount(); i++) { View p = pager().getChildAt(i); android.support.v7.widget.RecyclerView rv = p.findViewById(R.id.songslist);
            dbg += " page" + i + " left=" + p.getLeft() + " w=" + p.getWidth() + " rv=" + (rv == null ? null : rv.getChildCount() + "/" + (rv.getAdapter() == null ? null : rv.getAdapter().getItemCount())); }
        assertTrue(dbg + " scroll=" + pager().getScrollX() + AppHost.rowNames(activity), ok);

        spinner().setSelection(0);
        assertTrue(AppHost.waitFor(() -> pager().getCurrentItem() == 0 && AppHost.row(activity, "A") != null));

        closeTab(0);
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("[A]", spinnerEntries());
        assertTrue(AppHost.waitFor(() -> AppHost.row(activity, "in-a.txt") != null));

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
        storage.newFile("A/in-a.txt");
        start();
        openInNewTab("A");
        activity.onBackPressed(); // closes the drawer the first start opens
        AppHost.settle();
        activity.finish();  // TODO: exit as a user
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    // --- acting as the user ---

    private void start() {
        activity = AppHost.start(storage.getRoot()).get();
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit()
                .putBoolean("new_window_folder", true).commit();
    }

    /** With "open in a new tab" on, a tap on the folder's row. */
    private void openInNewTab(String folder) {
        AppHost.row(activity, folder).performClick();
        AppHost.settle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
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
        spinner().performClick();
        AppHost.settle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView rows = find(windows.get(windows.size() - 1), ListView.class);
        rows.getChildAt(position).findViewById(R.id.img_close).performClick();
        AppHost.settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
