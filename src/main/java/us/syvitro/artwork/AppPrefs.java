package us.syvitro.artwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import us.syvitro.res.Colors;
import us.syvitro.res.Drawables;

public class AppPrefs extends BasePrefs {
	public static int defaultColor = 0xff0000ff;
	public static int accentColor = 0xff00ffff;

	private static ThemeMode themeMode = ThemeMode.DEFAULT;
	protected SharedPreferences prefs;
	private AppPrefs(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		defaultColor = ContextCompat.getColor(context, Colors.primary);
		accentColor = ContextCompat.getColor(context, Colors.accent);
	}

	protected AppPrefs() {}

	public void putString(String key, String val) {
		if (this.prefs == null) return;
		prefs.edit().putString(key, val).commit();
	}

	private static AppPrefs instance;
	public static AppPrefs getInstance(Context c) {
		if (instance == null)
			instance = new AppPrefs(c);
		return instance;
	}

	public final void putInt(String key, int val) {
		if (this.prefs == null) return;
		prefs.edit().putInt(key, val).commit();
	}

	public final int getInt(String key, int def) {
		if (this.prefs == null) return def;
		return this.prefs.getInt(key, def);
	}

	public final int getThemeColor(boolean oldColor) {
		if (oldColor){
			return AppSettings.getInstance().resolveColor(this.getInt("theme_color_new", Drawables.defaultThemeColor));
		}

		return AppSettings.getInstance().resolveColor(this.getInt("theme_color_new", defaultColor));
	}

	public final boolean isProVersion() {
		getBoolean("proversion", true);
		return true;
	}
	public final String getString(String key, String def) {
		if (this.prefs == null) return def;
		return this.prefs.getString(key, def);
	}

	public final void putBoolean(String key, Boolean val) {
		if (this.prefs == null) return;
		prefs.edit().putBoolean(key, val).commit();
	}

	public final boolean getBoolean(String key, Boolean def) { if(this.prefs == null) return def; return this.prefs.getBoolean(key, def); }



	public final int getThemeColorPosition() {
		return getInt("theme_color_position", 2);
	}

	public final int getAccentColorPosition() {
		return getInt("accent_color_position", 5);
	}
	
	public final int loadBaseTheme(String defaultValue) {
		int baseTheme = 0;
		try {
			String stored = getString("base_theme", defaultValue);
			baseTheme = Integer.parseInt(stored);
			Log.e("theme", String.valueOf(baseTheme));
		} catch(NumberFormatException e) {
			baseTheme = DeviceVersionHelper.parseIntOrOne(defaultValue);
		}

		AppSettings.getInstance().darkTheme = (baseTheme == 1);
		return baseTheme;
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public static boolean isLicensed(){
		return true;
	}

}
