/*
 * Keeps a list of visited files in default SharedPreferences under the key "history", as a JSON
 * array of {path, name} objects. To edit it, callers load the raw array with loadHistory, change
 * it (removeAt returns a copy without one element), and write it back with saveHistory.
 * loadHistoryEntries turns the same stored string into HistoryEntry objects in reverse order. A
 * stored value that is missing or not valid JSON reads as an empty list.
 */
package com.rentenix.filemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HistoryStore {
    public static final class HistoryEntry {
        private String name;
        private String path;

        /**
         * Stores the absolute path, so a relative File still gets a full path; name is the last
         * path segment.
         */
        public HistoryEntry(File file) {
            this.path = file.getAbsolutePath();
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

        public HistoryEntry(JSONObject jSONObject) {
            // optString gives "" for a missing key, so a malformed entry loads with empty fields
            // instead of failing.
            this.path = jSONObject.optString("path");
            this.name = jSONObject.optString("name");
        }

        public String getPath() {
            return this.path;
        }

        public String getName() {
            return this.name;
        }
    }

    public static JSONArray loadHistory(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("history", null);
        // No key yet means no history, so an empty array is returned and callers can append to it.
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
    public static ArrayList<HistoryEntry> loadHistoryEntries(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("history", null);
        if (string == null) {
            return new ArrayList();
        }
        ArrayList<HistoryEntry> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(string);
            // Walks from the last index down: a stored [A, B, C] gives C, B, A. If an element is
            // not an object, parsing stops and the entries read so far are returned.
            for (int i = jSONArray.length() - 1; i >= 0; i--) {
                arrayList.add(new HistoryEntry(jSONArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static void saveHistory(Context context, JSONArray jSONArray) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences treats a null string as removing the key; apply writes in the
        // background.
        if (jSONArray != null) {
            defaultSharedPreferences.edit().putString("history", jSONArray.toString()).apply();
        } else {
            defaultSharedPreferences.edit().putString("history", null).apply();
        }
    }

    // Copies every element except the one at the given index; stops at the first failing element.
    public static JSONArray removeAt(JSONArray array, int index) {
        JSONArray copy = new JSONArray();
        int i = 0;
        while (i < array.length()) {
            // Example: removeAt([A, B, C], 1) gives [A, C]; an index outside 0..length-1 copies
            // every element.
            if (i != index) {
                try {
                    copy.put(array.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    return copy;
                }
            }
            i++;
        }
        return copy;
    }
}
