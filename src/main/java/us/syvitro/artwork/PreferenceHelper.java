/*
 * A lazily created singleton over the app's default SharedPreferences, whose read methods come
 * from AppPrefs, plus static helpers for a separate "ignore" preferences file. That file holds two
 * lists: "ignoreall", entries each ending in a comma, and "excluded", path patterns each ending in
 * "%,". MediaLookup turns the excluded list into LIKE arguments through getExcludedSelection.
 * refresh copies the stored theme colours into AppSettings and does nothing until getInstance has
 * run once.
 */
package us.syvitro.artwork;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;

import us.syvitro.AppResources;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class PreferenceHelper extends AppPrefs {

	public static final Boolean DEFAULT_FALSE = false;
    public static final Boolean DEFAULT_TRUE = true;
    public static final Boolean SECONDARY_DEFAULT_TRUE = true;
    public static final Boolean SECONDARY_DEFAULT_FALSE = false;
    public static final Boolean TERTIARY_DEFAULT_FALSE = false;
    public static final Boolean TERTIARY_DEFAULT_TRUE = true;

    /**
     * Read once, when the class is loaded.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Maps page indexes 0 to 6 to their title string resources.
     */
    private static final SparseIntArray INDEX_TO_TITLE_RES;

    private static PreferenceHelper instance;

    static {
        INDEX_TO_TITLE_RES = new SparseIntArray();
        INDEX_TO_TITLE_RES.put(0, AppResources.Strings.pageTitle0);
        INDEX_TO_TITLE_RES.put(1, AppResources.Strings.pageTitle1);
        INDEX_TO_TITLE_RES.put(2, AppResources.Strings.pageTitle2);
        INDEX_TO_TITLE_RES.put(3, AppResources.Strings.pageTitle3);
        INDEX_TO_TITLE_RES.put(4, AppResources.Strings.pageTitle4);
        INDEX_TO_TITLE_RES.put(5, AppResources.Strings.pageTitle5);
        INDEX_TO_TITLE_RES.put(6, AppResources.Strings.pageTitle6);
    }

	/**
	 * Created on first call with that call's context; later contexts are ignored.
	 */
	public static PreferenceHelper getInstance(final Context context) {
		if (PreferenceHelper.instance == null) {
			PreferenceHelper.instance = new PreferenceHelper(context);
		}
		return PreferenceHelper.instance;
	}

	private PreferenceHelper(final Context context) {
		// The application context is used so the singleton never holds on to an activity.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Resolved resource colours are stored in the defaultColor and accentColor fields of
        // AppPrefs, the fallbacks refresh uses for unset colours.
        this.defaultColor = ContextCompat.getColor(context, AppResources.Colors.defaultColor);
        this.accentColor = ContextCompat.getColor(context, AppResources.Colors.accentColor);
	}

	/**
     * Retrieves the ignored items
     */
    public static String getIgnoreAll(final Context context) {
        // Mode 0 is private; an unset list comes back as "".
        final SharedPreferences settings = context.getSharedPreferences("ignore", 0);
        return settings.getString("ignoreall", "");
    }

    /**
     * Retrieves the ignored items
     */
    public static ArrayList<String> getIgnoredItems(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences("ignore", 0);
        final String stored = settings.getString("ignoreall", null);
        // The stored form is "x,y,"; the trailing comma is dropped before splitting, giving ["x",
        // "y"]. A lone "," is too short and returns null.
        if (stored != null && stored.length() >= 2) {
            final String[] entries = stored.substring(0, stored.length() - 1).split(",");
            return new ArrayList<String>(Arrays.asList(entries));
        }
        return null;
    }

    /**
     * Retrieves the excluded items
     */
    public static ArrayList<String> getExcludedItems(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences("ignore", 0);
        final String stored = settings.getString("excluded", null);
        if (stored != null && stored.length() >= 3) {
            // "/a%,/b%," loses its last two characters to "/a%,/b" and splits on "%," into ["/a",
            // "/b"], so the % is removed.
            final String[] entries = stored.substring(0, stored.length() - 2).split("%,");
            return new ArrayList<String>(Arrays.asList(entries));
        }
        return null;
    }

    /**
     * Returns the excluded items as selection arguments, with the given path appended
     */
    public static String[] getExcludedSelection(final Context context, final String path) {
        final SharedPreferences settings = context.getSharedPreferences("ignore", 0);
        String stored = settings.getString("excluded", null);
        // Here the % is kept for LIKE: "/a%," becomes ["/a%"], and with path "/m" ["/a%", "/m%"].
        if (stored != null && stored.length() >= 2) {
            stored = stored.substring(0, stored.length() - 1);
            if (path != null) {
                stored += ("," + path + "%");
            }
            return stored.split(",");
        }
        return null;
    }

    public static void removeIgnored(final String id, final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("ignore", 0);
        final String stored = preferences.getString("ignoreall", null);
        if (stored != null) {
            // Only whole "id," entries are removed, so the id must match the stored entry text,
            // including any trailing %. The leading comma keeps "1," from matching inside "11,".
            final String newString = ("," + stored).replace("," + id + ",", ",").substring(1);
            System.out.println(newString);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("ignoreall", newString);
            // commit writes synchronously, so the list is updated before this returns.
            editor.commit();
        }
    }

    public static void removeExcluded(final String id, final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("ignore", 0);
        final String stored = preferences.getString("excluded", null);
        if (stored != null) {
            // Whole entries only, as in removeIgnored: "/a%" leaves "/b/a%," in place.
            final String newString = ("," + stored).replace("," + id + ",", ",").substring(1);
            System.out.println(newString);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("excluded", newString);
            editor.commit();
        }
    }

    /**
     * The preferences, with the stored theme colours loaded into AppSettings first (see refresh).
     */
    public static PreferenceHelper getAppPrefs(final Context context) {
        // Ensures the instance exists so refresh has stored colours to load.
        getInstance(context);
        refresh();
        return PreferenceHelper.instance;
    }

    /**
     * Loads the stored primary and accent colours into AppSettings, which every screen reads. Does
     * nothing before the instance exists.
     */
    public static void refresh() {
        if (PreferenceHelper.instance == null) return;
        // Unset keys fall back to the resource colours loaded in the constructor.
        AppSettings.getInstance().setPrimaryColor(PreferenceHelper.instance.getInt("theme_color_new", defaultColor));
        AppSettings.getInstance().setAccentColor(PreferenceHelper.instance.getInt("accent_color", accentColor));
    }

    public final int getLastUsedTab() {
        // Tab 3 when none was saved.
        return getInt("last_used_tab", 3);
    }

    /**
     * A purchase check. Nothing in the app sells the ad-free version, so it is never ad-free.
     */
    public final boolean isAdFree() {
        return false;
    }

    /**
     * Get the default start page
     */
	public final int getDefaultPage() {
		// Page 7 when unset, and also when the stored text is not a number.
		int pageId = 7;
		try {
			pageId = Integer.parseInt(getString("default_page", "7"));
		} catch (NumberFormatException e) {

		}
		return pageId;
	}

	/**
	 * Album detail song sort order
	 */
	public final String getAlbumSongSortOrder() {
		// Default order is track number, then title key.
		return getString("album_song_sort_order", MediaStore.Audio.Media.TRACK + ", "
				+ MediaStore.Audio.Media.TITLE_KEY);
	}
}
