/*
 * Keeps the file manager's settings in two stores. A single instance wraps the default shared
 * preferences for typed reads and writes. Static helpers keep the home, initial and excluded
 * directory paths in a separate private preferences file named "ignore". A list of paths is stored
 * as one string with each path followed by "%,", and getInitialDirs and getExcludedPaths split
 * that string back apart. The instance can only be reached through getInstance, and getSorter
 * turns the stored "sorter" code into a comparator through comparatorFor.
 */
package com.rentenix.filemanager.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.rentenix.filemanager.comparators.DateComparator;
import com.rentenix.filemanager.comparators.ExtensionComparator;
import com.rentenix.filemanager.comparators.NameComparator;
import com.rentenix.filemanager.comparators.SizeComparator;
import com.rentenix.filemanager.models.files.File;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import us.syvitro.artwork.AppPrefs;
import us.syvitro.artwork.DeviceVersionHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class AppSettings extends AppPrefs {
	
	public static final String noPath = null;
	private static AppSettings instance;	
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String defaultHomePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	public final SharedPreferences getPreferences() {
		return prefs;
	}

	/**
	 * Creates the instance from the first context it is given; later contexts are used only for
	 * the color lookups. The colors the constructor sets are replaced at once, on every call, by
	 * the theme default colors.
	 */
	public static AppSettings getInstance(Context context) {
		if (instance == null)
			instance = new AppSettings(context);
		defaultColor = ContextCompat.getColor(context, R.color.default_theme_color);
		accentColor = ContextCompat.getColor(context, R.color.default_accent_color);
		return instance;
	}

	private AppSettings(Context context) {
		// The application context is used, so the stored object does not keep the first caller's
		// context alive.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		defaultColor = ContextCompat.getColor(context, R.color.blue_700);
        accentColor = ContextCompat.getColor(context, R.color.cyan_700);
	}
	
	/**
	 * Appends the given files' paths to the string already stored under "excluded" and never
	 * removes or merges entries, so saving a path twice stores it twice. Example: stored "/a%,"
	 * plus files [/b, /c] gives "/a%,/b%,/c%,".
	 */
	public static void saveExcludedPaths(Context context, ArrayList<File> excluded) {
		String result = "";
		SharedPreferences preferences = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
		String saved = preferences.getString("excluded", "");
		System.out.println(saved);
		for (int x = 0; x < excluded.size(); x++) {
			if (x == excluded.size() - 1) {
				result += excluded.get(x).getPath() + "%,";
			}
			else {
				// Each path is appended with its trailing "%,", the form the readers split and remove.
				result += excluded.get(x).getPath() + "%,";
			}
		}
		System.out.println(result);
		if (saved == null) {
			saved = "";
		}
		// New paths follow the existing text, adding a "%," only where an older value lacks one.
		if (saved.isEmpty() || saved.endsWith("%,")) {
			saved += result;
		}
		else {
			saved += "%," + result;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("excluded", saved);
		editor.commit();
	}
	
	public final Comparator<File> getSorter() {
		// A missing key gives choice 0.
		int which = getInt("sorter", 0);
		
		return comparatorFor(which);
	}
	
	public static Comparator<File> comparatorFor(int which) {
		Comparator<File> c;
		// Choices 0 to 5 are the sort menu's codes: name with folders first, name, extension, size
		// ascending, size descending and last modified. Any other value sorts by name.
		switch (which) {
			case 0:
				c = new NameComparator();
				break;
			case 1:
				c = new NameComparator(false);
				break;
			case 2:
				c = new ExtensionComparator();
				break;
			case 3:
				c = new SizeComparator();
				break;
			case 4:
				c = java.util.Collections.reverseOrder(new SizeComparator());
				break;
			case 5:
				c = new DateComparator();
				break;		
			default:
				c = new NameComparator();
		}
		return c;
	}

	@Override
	public final void putString(String key, String value) {
		// With no preferences the write is silently dropped; commit writes synchronously, so the
		// value is stored when the method returns.
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(key, value);
		editor.commit();
	}
	
	public final void setFilter(String filter) {
		putString("filter", filter);
	}
	
	public static String getHomeDir(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
		// Reads the same key that setHomeDir writes, so the two keys must stay identical; the
		// external storage root is the default.
		return preferences.getString("home?_dir", defaultHomePath);
	}

	public static String[] getInitialDirs(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
		// A value shorter than 3 characters falls back to the root path alone. Otherwise the value
		// is split on "%,", so "/a%,/b" gives ["/a", "/b"]. setInitialDir stores its value
		// unchanged, so callers join several paths with "%," themselves.
		String saved = preferences.getString("initial_dir", rootPath);
		Log.e("saved_paths", "paths " + saved);
		String[] splitted;
		if (saved != null && saved.length() >= 3) {
			splitted = saved.split("%,");
			return splitted;
		}
		return new String[] { rootPath };
	}
	
	public static void setHomeDir(Context context, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
		ed.putString("home?_dir", value);			
		ed.commit();
	}
	
	public static void setInitialDir(Context context, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
		ed.putString("initial_dir", value);			
		ed.commit();
	}
	
	public static ArrayList<String> getExcludedPaths(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
		// The last two characters, the trailing "%," that saveExcludedPaths writes, are cut before
		// splitting: "/a%,/b%," becomes "/a%,/b", then ["/a", "/b"]. A missing or shorter value
		// returns null rather than an empty list.
		String saved = preferences.getString("excluded", null);
		String[] splitted;
		if (saved != null && saved.length() >= 3) {
			saved = saved.substring(0, saved.length() - 2);
			splitted = saved.split("%,");
			ArrayList<String> excluded = new ArrayList<String>(Arrays.asList(splitted));
			return excluded;
		}
		return null;
	}

	public final boolean isTrackHistory() {
		return getBoolean("track_history", true);
	}	
	
	public final boolean isShowPermissions() {
		return getBoolean("show_permissions", false);
	}
	
	public final boolean isShowThumbnail() {
		return getBoolean("show_thumbnail", true);
	}
	
	public final boolean isShowSizes() {
		return getBoolean("show_sizes", false);
	}
	
	public final boolean isNewWindowFolder() {
		return getBoolean("new_window_folder", false);
	}
	
	public final boolean isShowLastModified() {
		return getBoolean("show_last_modified", true);
	}
	
	public final boolean isLetterPlaceholder() {
		return getBoolean("letter_placeholder", false);
	}
	
	public final boolean isOptionSet(String which) {
		isProVersion();
		// True when the stored int is 3 or the key is absent, since 3 is also the default.
		return getInt(which, 3) == 3;
	}

	public final int getViewType(Context context, String key) {
		// The default column count is 6 on a landscape tablet, 4 on a portrait tablet or a
		// landscape phone, and 3 on a portrait phone; a value stored under the key overrides it.
		int defSpan = DeviceVersionHelper.isTablet(context) ? (DeviceVersionHelper.isLandscape(context) ? 6 : 4) : (DeviceVersionHelper.isLandscape(context) ? 4 : 3);
		return getInt(key, defSpan);
	}

	// Members read through the other names this class is imported under.

	public final boolean hasKey(String key) {
		// Returns false instead of throwing when the preferences object is missing.
		return prefs != null && prefs.contains(key);
	}

	/**
	 * Nothing to re-read: the shared preferences object always holds the stored values.
	 */
	public final void refresh() {
	}
}
