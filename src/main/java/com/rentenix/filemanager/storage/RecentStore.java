/*
 * Keeps recently opened files in default SharedPreferences under the key "recent", as a JSON array
 * of {path, name} objects built from the app's own File model. loadRecent returns the raw array
 * for editing, and loadRecentEntries returns RecentEntry objects read from the end of the array
 * back to the start. A stored value that is missing or not valid JSON reads as an empty result.
 */
package com.rentenix.filemanager.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecentStore {
    public static final class RecentEntry {
        private String name;
        private String path;

        public RecentEntry(File file) {
            // The path comes from the model's getPath, as given, not from an absolute-path lookup.
            this.path = file.getPath();
            this.name = file.getName();
        }

        public JSONObject toJson() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("path", path);
                jSONObject.put("name", name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jSONObject;
        }

        public RecentEntry(JSONObject jSONObject) {
            // optString yields "" for a missing key, so a malformed entry still loads.
            this.path = jSONObject.optString("path");
            this.name = jSONObject.optString("name");
        }

        public String getPath() {
            return this.path;
        }
    }

    public static JSONArray loadRecent(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("recent", null);
        // A missing key means nothing has been recorded yet, so an empty array is returned.
        if (string == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(string);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    // Entries are returned newest first.
    public static ArrayList<RecentEntry> loadRecentEntries(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("recent", null);
        if (string == null) {
            return new ArrayList();
        }
        ArrayList<RecentEntry> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(string);
            // Reads from the last index down, so stored [A, B] gives B, A; a non-object element
            // stops the loop and keeps what was read.
            for (int i = jSONArray.length() - 1; i >= 0; i--) {
                arrayList.add(new RecentEntry(jSONArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
