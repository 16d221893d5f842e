package com.rentenix.filemanager.activities;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.artwork.MediaLookupTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer: storage, bookmarks and categories that open in a tab; Images and the app manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DrawerTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;

    @Test
    public void theDrawerListsStorageBookmarksAndCategoriesAndATapOpensOne() throws Exception {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.txt").createNewFile();
        activity = AppHost.start(storage.getRoot()).get();

        // Robolectric reports no second volume, so the card row stands at the fallback path; the
        // bookmarks are the default public folders, which Robolectric makes.
        assertTrue(AppHost.waitFor(() -> drawerTitles().contains("Archives")));
        assertEquals("[Internal Storage, SD Card, DCIM, Download, Music, Movies, Pictures, Recently Used Files, "
                + "Recent Files, Images, Videos, Audio, Documents, Apks, Archives]", drawerTitles().toString());

        tapDrawerRow("Music");
        assertTrue(AppHost.shows(activity, "song.txt"));
        assertEquals(2, AppHost.pager(activity).getAdapter().getCount());
    }

    @Test
    public void imagesListsTheImagesTheMediaStoreKnows() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.cursors.clear();
        media("Pictures/cat.jpg", 1);
        media("DCIM/dog.png", 1);
        media("Movies/clip.mp4", 3);
        activity = AppHost.start(storage.getRoot()).get();
        assertTrue(AppHost.waitFor(() -> drawerTitles().contains("Images")));

        tapDrawerRow("Images");
        assertTrue(AppHost.shows(activity, "cat.jpg"));
        assertEquals("[cat.jpg, dog.png]", AppHost.rowNames(activity).toString());

        // Nothing opened yet: the recently used files are none, and no media query is left open.
        tapDrawerRow("Recently Used Files");
        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(activity).isEmpty()));
        for (Cursor cursor : MediaProvider.cursors) assertTrue(cursor.isClosed());
    }

    /** The media store, keeping each cursor it hands out. */
    public static class MediaProvider extends MediaLookupTest.MediaProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void theAppManagerListsTheInstalledAppsAndLaunchesOne() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.notes";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Notes";
        app.applicationInfo.publicSourceDir = "/data/app/org.example.notes/base.apk";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(app);
        ComponentName main = new ComponentName(app.packageName, "org.example.notes.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        activity = AppHost.start(storage.getRoot()).get();

        activity.findViewById(R.id.rl_app_manager).performClick();
        assertTrue(AppHost.shows(activity, "Notes"));

        AppHost.popupItem(activity, "Notes", R.id.launch);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
    }

    // --- acting as the user ---

    private RecyclerView drawerList() {
        return activity.findViewById(R.id.listview);
    }

    /** The titles of the drawer's rows under its header. */
    private List<String> drawerTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawerList().getChildCount(); i++) {
            TextView title = drawerList().getChildAt(i).findViewById(android.support.design.R.id.title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private void tapDrawerRow(String title) {
        for (int i = 0; i < drawerList().getChildCount(); i++) {
            TextView row = drawerList().getChildAt(i).findViewById(android.support.design.R.id.title);
            if (row != null && title.contentEquals(row.getText())) drawerList().getChildAt(i).performClick();
        }
    }



    /** A file on the storage that the media store lists with the media type. */
    private void media(String path, int mediaType) throws Exception {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("media_type", mediaType);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values);
    }
}
