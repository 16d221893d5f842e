package com.rentenix.filemanager.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.AppHost;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: the list and its details, folders, archives, opening, sorting, filters, search, views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BrowseTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File file(String name, int bytes, long modified) throws Exception {
        File f = new File(storage.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(modified);
        return f;
    }

    private static View page(MainActivity activity) {
        return (View) AppHost.list(activity).getParent().getParent().getParent();
    }

    private static String countLine(MainActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.txt_file_folder_count)).getText().toString();
    }

    /** Waits for the rows on screen to be these, then checks them. */
    private static void assertRows(MainActivity activity, String... names) {
        AppHost.waitFor(() -> AppHost.rowNames(activity).equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), AppHost.rowNames(activity));
    }

    /** Taps an item of the toolbar's options menu, as the overflow menu does. */
    private static void menu(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppHost.settle();
    }

    private static void tap(MainActivity activity, String name) {
        AppHost.row(activity, name).performClick();
    }

    @Test
    public void rowsShowTheDetailsTheSettingsAskForAndTheCountLine() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_sizes", true).putBoolean("show_last_modified", false)
                .putBoolean("show_permissions", true).commit();
        storage.newFolder("sub");
        storage.newFile("sub/one");
        storage.newFile("sub/two");
        file("a.txt", 3, 0);

        MainActivity activity = AppHost.start(storage.getRoot()).get();

        assertRows(activity, "sub", "a.txt");
        assertEquals("1 files, 1 folders", countLine(activity));
        View sub = AppHost.row(activity, "sub");
        View a = AppHost.row(activity, "a.txt");
        assertEquals("2 Items", ((TextView) sub.findViewById(R.id.line_two)).getText().toString());
        assertEquals("3 Bytes", ((TextView) a.findViewById(R.id.line_two)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.line_three).getVisibility());
        assertEquals("rwx", ((TextView) sub.findViewById(R.id.line_four)).getText().toString());
        assertEquals("rw", ((TextView) a.findViewById(R.id.line_four)).getText().toString());
    }

    @Test
    public void foldersOpenAndTheBreadcrumbTheUpButtonAndSwipeRefreshLeadBack() throws Exception {
        storage.newFolder("sub", "deeper");
        storage.newFile("sub/inner.txt");
        storage.newFile("a.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        TabLayout crumbs = page(activity).findViewById(R.id.tabs);

        tap(activity, "sub");
        assertRows(activity, "deeper", "inner.txt");
        tap(activity, "deeper");
        AppHost.waitFor(() -> "0 files, 0 folders".equals(countLine(activity)));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.empty).getVisibility());
        assertEquals(storage.getRoot() + "/sub/deeper", crumbs.getTabAt(crumbs.getSelectedTabPosition()).getContentDescription().toString());

        crumbs.getTabAt(crumbs.getTabCount() - 3).select();
        assertRows(activity, "sub", "a.txt");

        tap(activity, "sub");
        assertRows(activity, "deeper", "inner.txt");
        page(activity).findViewById(R.id.img_back).performClick();
        assertRows(activity, "sub", "a.txt");
        assertEquals(storage.getRoot().getPath(), crumbs.getTabAt(crumbs.getSelectedTabPosition()).getContentDescription().toString());

        storage.newFile("b.txt");
        swipeDown(page(activity).findViewById(R.id.swipe_container));
        assertRows(activity, "sub", "a.txt", "b.txt");
    }

    /** What a swipe down ends in: the spinner's animation that calls it does not run under Robolectric. */
    private static void swipeDown(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void tappingATextFileStartsItsViewer() throws Exception {
        File a = storage.newFile("a.txt");
        storage.newFile("photo.GIF");
        // The folder is read on a Turkish device, which lowercases "I" to a dotless "ı".
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        MainActivity activity;
        try {
            activity = AppHost.start(storage.getRoot()).get();
        } finally {
            Locale.setDefault(locale);
        }

        tap(activity, "a.txt");

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals(a.getPath(), viewer.getData().getPath());

        tap(activity, "photo.GIF");
        assertEquals("image/gif", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void aZipOpensAsAFolderOfItsEntriesAndItsSubfoldersOpen() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(storage.newFile("d.zip")))) {
            for (String entry : new String[]{"top.txt", "docs/x.txt", "docs/more/y.txt"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        tap(activity, "d.zip");
        assertRowSet(activity, "docs", "top.txt");
        assertEquals("1 files, 1 folders", countLine(activity));
        tap(activity, "docs");
        assertRowSet(activity, "more", "x.txt");
        tap(activity, "more");
        assertRowSet(activity, "y.txt");
        page(activity).findViewById(R.id.img_back).performClick();
        assertRowSet(activity, "more", "x.txt");
    }

    /** The rows of an archive folder come in the archive's order. */
    private static void assertRowSet(MainActivity activity, String... names) {
        AppHost.waitFor(() -> sorted(AppHost.rowNames(activity)).equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), sorted(AppHost.rowNames(activity)));
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void eachSortItemOrdersTheListAsItsLabelSays() throws Exception {
        long now = System.currentTimeMillis();
        file("b.txt", 30, now - 3000_000);
        file("A.zip", 10, now - 1000_000);
        file("c.log", 20, now - 2000_000);
        new File(storage.getRoot(), "m").mkdir();
        new File(storage.getRoot(), "m").setLastModified(now - 4000_000);
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        Object[][] sorts = {
                {R.id.sortName, "A.zip", "b.txt", "c.log", "m"},
                {R.id.sortExtension, "m", "c.log", "b.txt", "A.zip"},
                {R.id.sortSizeLowHigh, "m", "A.zip", "c.log", "b.txt"},
                {R.id.sortSizeHighLow, "b.txt", "c.log", "A.zip", "m"},
                {R.id.sortLastModified, "A.zip", "c.log", "b.txt", "m"},
                {R.id.sortNameFoldersTop, "m", "A.zip", "b.txt", "c.log"},
        };
        for (Object[] sort : sorts) {
            menu(activity, (Integer) sort[0]);
            assertRows(activity, Arrays.copyOfRange(sort, 1, sort.length, String[].class));
        }
    }

    @Test
    public void eachTypeFilterShowsTheRowsItsLabelSays() throws Exception {
        storage.newFolder("dir");
        for (String name : new String[]{"a.mp3", "b.png", "c.mp4", "d.txt", "e.zip", "f.7z", "g.PDF"}) {
            storage.newFile(name);
        }
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        Object[][] filters = {
                {R.id.filterAudio, "dir", "a.mp3"},
                {R.id.filterImage, "dir", "b.png"},
                {R.id.filterVideo, "dir", "c.mp4"},
                {R.id.filterText, "dir", "d.txt"},
                {R.id.filterArchives, "dir", "e.zip", "f.7z"},
                {R.id.filterNone, "dir", "a.mp3", "b.png", "c.mp4", "d.txt", "e.zip", "f.7z", "g.PDF"},
        };
        for (Object[] filter : filters) {
            menu(activity, (Integer) filter[0]);
            assertRows(activity, Arrays.copyOfRange(filter, 1, filter.length, String[].class));
            assertEquals((filter.length - 2) + " files, 1 folders", countLine(activity));
        }

        menu(activity, R.id.filterOther);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(".pdf");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertRows(activity, "dir", "g.PDF");

        // The dialog opens again with the stored extension, also after a lone dot stored none.
        menu(activity, R.id.filterOther);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("pdf", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText(".");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertRows(activity, "dir");
        menu(activity, R.id.filterOther);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.getInputEditText().getText().toString());
    }

    @Test
    public void typingInSearchNarrowsTheListInEachFolder() throws Exception {
        storage.newFolder("sub", "none");
        storage.newFile("sub/inner.txt");
        storage.newFile("sub/other.log");
        storage.newFile("alpha.txt");
        storage.newFile("beta.log");
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        search(activity, "LOG");
        assertRows(activity, "beta.log");
        search(activity, "");
        assertRows(activity, "sub", "alpha.txt", "beta.log");

        tap(activity, "sub");
        assertRows(activity, "none", "inner.txt", "other.log");
        search(activity, "log");
        assertRows(activity, "other.log");
        search(activity, "");
        assertRows(activity, "none", "inner.txt", "other.log");

        // An empty folder opened from the results has nothing to find.
        search(activity, "non");
        assertRows(activity, "none");
        tap(activity, "none");
        AppHost.waitFor(() -> "0 files, 0 folders".equals(countLine(activity)));
        search(activity, "log");
        assertRows(activity);
    }

    private static void search(MainActivity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        AppHost.settle();
    }

    @Test
    public void listGridAndColumnChoicesRelayTheList() throws Exception {
        storage.newFile("a.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        menu(activity, R.id.menu_view_as_simple);
        RecyclerView list = AppHost.list(activity);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(AppHost.row(activity, "a.txt") instanceof CardView);

        menu(activity, R.id.menu_view_as_grid_cards);
        assertTrue(AppHost.row(activity, "a.txt") instanceof CardView);
        menu(activity, R.id.menu_five_columns);
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        menu(activity, R.id.menu_two_columns);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Collections.singletonList("a.txt"), AppHost.rowNames(activity));
    }

    @Test
    public void anImageShowsItsThumbnail() throws Exception {
        File png = storage.newFile("c.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", png);
        MainActivity activity = AppHost.start(storage.getRoot()).get();

        ImageView thumb = AppHost.row(activity, "c.png").findViewById(R.id.icon_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(png.getPath(), shadowOf(((BitmapDrawable) thumb.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void theFastScrollBubbleShowsTheLetterOfTheRowAtTheHandle() throws Exception {
        for (int i = 0; i < 40; i++) storage.newFile(String.format("a%02d.txt", i));
        storage.newFile("zeta.txt");
        MainActivity activity = AppHost.start(storage.getRoot()).get();
        DragScrollBar bar = page(activity).findViewById(R.id.drag_scroll_bar);

        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        assertEquals("A", bubbleLetter(bar));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, bar.getHeight() - 1, 0));
        assertEquals("Z", bubbleLetter(bar));
    }

    /** The letter in the stand-in's bubble, which it keeps to itself. */
    private static String bubbleLetter(DragScrollBar bar) throws Exception {
        java.lang.reflect.Field indicator = DragScrollBar.class.getDeclaredField("indicator");
        indicator.setAccessible(true);
        Object bubble = indicator.get(bar);
        java.lang.reflect.Method letter = bubble.getClass().getDeclaredMethod("getLetter");
        letter.setAccessible(true);
        return (String) letter.invoke(bubble);
    }
}
