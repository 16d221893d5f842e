package com.rentenix.filemanager;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            list = activity.findViewById(R.id.songslist);
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.line_one)).getText().toString());
        }
        assertEquals("[sub, a.txt, b.log]", names.toString());
    }
}
