package com.rentenix.filemanager;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper doing the host's part: storage, permission, launcher start, waiting for the list. */
public final class AppHost {

    private AppHost() {
    }

    /** Makes the folder the external storage and grants the storage permission as a user would. */
    public static void prepare(File storage) {
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        resetSingletons();
        // AppSettings.rootPath is fixed when its class first loads, in whichever test that is; the
        // folder is saved as the one the app showed last, so the first tab opens it all the same.
        RuntimeEnvironment.getApplication().getSharedPreferences("ignore", 0).edit()
                .putString("initial_dir", storage.getAbsolutePath()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Robolectric keeps static state between tests while each test has a new application: the
     * app's singletons would hold the last test's context and preferences, so they start anew.
     */
    public static void resetSingletons() {
        String[][] singletons = {
                {"us.syvitro.database.FavoritesDatabase", "instance"},
                {"us.syvitro.artwork.PreferenceHelper", "instance"},
                {"us.syvitro.artwork.AppPrefs", "instance"},
                {"us.syvitro.artwork.AppSettings", "instance"},
                {"us.syvitro.artwork.ArtworkLoader", "instance"},
                {"com.common.admobadlib.InterstitialAdManager", "instance"},
                {"com.rentenix.filemanager.pins.ExitAd", "instance"},
                {"com.rentenix.filemanager.tasks.FileOperations", "instance"},
                {"com.rentenix.filemanager.di.AppComponent", "instance"},
                {"com.rentenix.filemanager.loader.AppSettings", "instance"},
        };
        for (String[] singleton : singletons) {
            try {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity with the launcher intent and waits until the folder list has rows. */
    public static ActivityController<MainActivity> start(File storage) {
        prepare(storage);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitFor(() -> list(controller.get()) != null && list(controller.get()).getChildCount() > 0);
        return controller;
    }

    /**
     * Runs the main looper, 25 ms of its clock at a time (animations and delayed posts), and lets
     * background loaders work, until the condition holds or 200 steps pass.
     */
    public static boolean waitFor(Condition condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.holds()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.holds();
    }

    /** Runs the main looper for a while, for work that has no visible end. */
    public static void settle() {
        waitFor(() -> false);
    }

    /** The folder list of the tab on screen. */
    public static RecyclerView list(MainActivity activity) {
        View pager = activity.findViewById(R.id.viewpager);
        if (pager instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View page = vp.getChildAt(i);
                RecyclerView rv = page.findViewById(R.id.songslist);
                if (rv != null && page.getLeft() - vp.getScrollX() == 0) return rv;
            }
        }
        return activity.findViewById(R.id.songslist);
    }

    /** The names shown in the rows of the list on screen. */
    public static List<String> rowNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.line_one);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The row whose name is the given one, or null. */
    public static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.line_one);
            if (line != null && name.contentEquals(line.getText())) return list.getChildAt(i);
        }
        return null;
    }

    public interface Condition {
        boolean holds();
    }

    /** The tab pager of the main screen. */
    public static android.support.v4.view.ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /** Lets the pager finish scrolling to its page, as frames drawn on a screen do, until the row shows. */
    public static boolean shows(MainActivity activity, String row) {
        return waitFor(() -> {
            pager(activity).computeScroll();
            return row(activity, row) != null;
        });
    }

    /** The list of the newest popup window (a popup menu or a spinner's drop-down), or null. */
    public static android.widget.ListView popupList(android.app.Activity activity) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        return windows.isEmpty() ? null : find(windows.get(windows.size() - 1), android.widget.ListView.class);
    }

    /** Taps the row's option button and, in the popup menu that opens, the item. */
    public static void popupItem(MainActivity activity, String name, int id) {
        row(activity, name).findViewById(R.id.optionbutton).performClick();
        waitFor(() -> popupList(activity) != null);
        android.widget.ListView items = popupList(activity);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == id) items.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
