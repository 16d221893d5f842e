/*
 * Keeps the user's pinned storage locations as a JSON array string under the "pins" key in the
 * default shared preferences, and builds the sidebar list from them. loadPins reads that string,
 * and the first time no value exists it creates and saves a default set of public media folders.
 * savePins writes a whole list back, and removePin loads the list, drops one entry and saves it
 * again. buildSidebarItems joins three groups in order: storage roots, the loaded pins, then fixed
 * category entries.
 */
package com.rentenix.filemanager.pins;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import us.syvitro.artwork.StoragePaths;

public final class PinStore {

	/**
	 * persists pins
	 * @param pins pins to save
	 */
	public static void savePins(Context c, List<StorageLocation> pins) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		JSONArray array = new JSONArray();

		for (StorageLocation n : pins) {
			array.put(n.toJson());
		}
		// An empty list is stored as "[]", not as a missing key, so later loads return no pins
		// instead of recreating the defaults.
		pref.edit().putString("pins", array.toString()).apply();
	}

	public static ArrayList<StorageLocation> loadPins(Context c) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		String pinJson = pref.getString("pins", null);
		// Only a missing key leads to the defaults; an empty string returns an empty list without
		// parsing.
		if (pinJson == null)
			// no saved pins yet, create the default list
			return createDefaultPins(c);
		else if (pinJson.isEmpty()) return new ArrayList<>(0);

		ArrayList<StorageLocation> pins = new ArrayList<>();

		try {
			JSONArray array = new JSONArray(pinJson);

			for (int i = 0; i < array.length(); i++) {
				// Only the last entry is built with the extra true flag, the same way the final
				// default pin is created; with three stored entries, only index 2 gets it.
				if (i == array.length() - 1)
					pins.add(new StorageLocation(array.getJSONObject(i), true));
				else
					pins.add(new StorageLocation(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// error parsing json array, the pins read so far are returned
			e.printStackTrace();
		}

		return pins;
	}

	private static ArrayList<StorageLocation> createDefaultPins(Context context) {
		ArrayList<StorageLocation> pins = new ArrayList<>(5);

		try {
			LocalFile ddir = new LocalFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
			// Each folder is added only if it exists, and keeps its fixed number, so gaps can
			// appear: with Music missing the numbers are 0, 1, 3, 4.
			if (ddir.exists()) pins.add(new StorageLocation(ddir, 0));

			LocalFile gdir = new LocalFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
			if (gdir.exists()) pins.add(new StorageLocation(gdir, 1));

			LocalFile mdir = new LocalFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
			if (mdir.exists()) pins.add(new StorageLocation(mdir, 2));

			LocalFile vdir = new LocalFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
			if (vdir.exists()) pins.add(new StorageLocation(vdir, 3));

			LocalFile pdir = new LocalFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			// If Pictures is absent, no default entry gets the true flag now, but on reload
			// loadPins gives it to whichever entry is last.
			if (pdir.exists()) pins.add(new StorageLocation(pdir, 4, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Saved even when empty or cut short by an exception, so the defaults are built only once.
		savePins(context, pins);

		return pins;
	}

	public static ArrayList<StorageLocation> buildSidebarItems(Context context) {
		final ArrayList<StorageLocation> sidebarItems = new ArrayList<>();
		// Pass 0 adds the storage roots, pass 1 falls to default and adds the pins, and pass 2
		// adds the categories.
		for (int i = 0; i < 3; i++) {
			ArrayList<StorageLocation> items;
			switch (i) {
				case 0: {
					items = new ArrayList<>(2);
					String extSdcard;
					// When a second storage root is found, its path is also stored in settings as
					// "external_path"; items.size() numbers the two entries 0 and 1.
					if ((extSdcard = StoragePaths.getStorageRoot(context)) != null) {
						AppSettings.getInstance(context).putString("external_path", extSdcard);
						items.add(new StorageLocation(Environment.getExternalStorageDirectory(),
								context.getString(R.string.storage), items.size(), (byte) 0));
						items.add(new StorageLocation(extSdcard, context.getString(R.string.sdcard),
								items.size(), R.drawable.ic_sd_card, true));
					} else items.add(new StorageLocation(Environment.getExternalStorageDirectory(),
							context.getString(R.string.storage), items.size()));
					break;
				}
				case 2: {
					items = new ArrayList<>(6);
					items.add(new StorageLocation(context.getString(R.string.recent_used_files),
							"Recently Used Files", 10, R.drawable.ic_access_time_white_24dp));
					items.add(new StorageLocation(context.getString(R.string.recent_files),
							"Recent Files", 9, R.drawable.ic_restore_white_24dp));
					items.add(new StorageLocation(context.getString(R.string.images), "Images", 6,
							R.drawable.ic_file_image_light));
					items.add(new StorageLocation(context.getString(R.string.videos), "Videos", 5,
							R.drawable.ic_file_video_light));
					items.add(new StorageLocation(context.getString(R.string.audio), "Audio", 1,
							R.drawable.ic_audiotrack_white_36dp));
					items.add(new StorageLocation(context.getString(R.string.documents), "Documents",
							8, R.drawable.ic_description_white_36dp));
					items.add(new StorageLocation(context.getString(R.string.apk), "Apks", 4,
							R.drawable.ic_file_apk_light));
					items.add(new StorageLocation(context.getString(R.string.archives), "Archives", 4,
							R.drawable.ic_file_zip_light));
					break;
				}
				default:
					items = PinStore.loadPins(context);
					break;
			}
			sidebarItems.addAll(items);
		}

		return sidebarItems;
	}

	public static void removePin(Context c, int index) {
		List<StorageLocation> pins = PinStore.loadPins(c);
		// The index counts within the pin list alone, not within the sidebar, where one or two
		// storage entries come before the pins; an index outside the list throws
		// IndexOutOfBoundsException.
		pins.remove(index);
		PinStore.savePins(c, pins);
	}
}
