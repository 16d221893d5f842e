package com.rentenix.filemanager;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start: run with
 * {@code mvn -q test -Dtest=StartApp -Dstorage=<folder>}. Makes the folder the device's external
 * storage, grants the storage permission, starts MainActivity with the launcher intent, waits for
 * the folder list, prints what the screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null
                || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            list = activity.findViewById(R.id.songslist);
        }
        // On a first start the drawer opens by itself; the user closes it with the back key.
        android.support.v4.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerVisible(android.view.Gravity.START)) activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        System.out.println("Toolbar: " + texts(toolbar));
        Spinner spinner = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) spinner = (Spinner) toolbar.getChildAt(i);
        }
        for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
            System.out.println("Tab " + i + ": " + spinner.getItemAtPosition(i));
        }
        TabLayout crumbs = activity.findViewById(R.id.tabs);
        for (int i = 0; crumbs != null && i < crumbs.getTabCount(); i++) {
            View crumb = crumbs.getTabAt(i).getCustomView();
            System.out.println("Breadcrumb " + i + ": " + (crumb == null ? crumbs.getTabAt(i).getText() : texts(crumb)));
        }
        TextView count = activity.findViewById(R.id.txt_file_folder_count);
        if (count != null) System.out.println("Count: " + count.getText());
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + texts(list.getChildAt(i)));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing frame after frame lets the drawer's closing scroll and scrim run to their end.
        for (int i = 0; i < 30; i++) {
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png");
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
