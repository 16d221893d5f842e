/*
 * Background loader that turns a location into its listing. Locations that are not file paths are
 * treated as categories; real paths are listed through FileLoader, after an optional entry is
 * appended to the browsing history.
 */
package com.rentenix.filemanager.tasks;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;

import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.loader.FileLoader;
import com.rentenix.filemanager.pins.FileUtils;
import com.rentenix.filemanager.storage.HistoryStore;
import com.rentenix.filemanager.storage.HistoryStore.HistoryEntry;

import us.syvitro.loader.AsyncDataLoader;

public final class DirectoryLoader extends AsyncDataLoader {

    private String path;
    private String archivePath;

    public DirectoryLoader(Context context, String path, String archivePath) {
        super(context);
        this.path = path;
        this.archivePath = archivePath;
    }

    @Override
    public final Object loadData() {
        Context context = getContext();
        String path = this.path;
        String archivePath = this.archivePath;
        // Anything FileUtils does not recognize as a file path skips history tracking and goes
        // straight to the category loader.
        if(!FileUtils.isFilePath(path)) {
            return FileLoader.loadCategory(context, path);
        }

        File file;

        // An empty or null path opens the external storage root.
        if (!TextUtils.isEmpty(path))
            file = new File(path);
        else
            file = Environment.getExternalStorageDirectory();

        HistoryEntry newEntry = new HistoryEntry(file);

         /*
          Save to history
         */
        if (AppSettings.getInstance(context).isTrackHistory()) {

            // The whole history array is read, appended to and written back on each load, so each
            // visit adds one entry even when it repeats the previous one.
            JSONArray entries = HistoryStore.loadHistory(context);

            entries.put(newEntry.toJson());

            HistoryStore.saveHistory(context, entries);
        }

        return FileLoader.loadFiles(file, archivePath, context);
    }
}
