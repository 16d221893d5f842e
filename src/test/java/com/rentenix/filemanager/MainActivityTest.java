package com.rentenix.filemanager;

import com.rentenix.filemanager.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
}
