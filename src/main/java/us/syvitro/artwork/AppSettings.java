package us.syvitro.artwork;

public final class AppSettings {
	private static AppSettings instance;
	public boolean darkTheme;
	private int primaryColor;
	private int accentColor;

	/**
	 * The colours are copied at construction, so later changes to AppPrefs are not reflected.
	 */
	public AppSettings() {
		this.darkTheme = false;
		this.primaryColor = AppPrefs.defaultColor;
		this.accentColor = AppPrefs.accentColor;
	}

	public final int getPrimaryColor() {
		return this.primaryColor;
	}

	/**
	 * Returns the value just stored.
	 */
	public final int setPrimaryColor(final int primaryColor) {
		return this.primaryColor = primaryColor;
	}

	public final int getAccentColor() {
		return this.accentColor;
	}

	public final int setAccentColor(final int accentColor) {
		return this.accentColor = accentColor;
	}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * The stored accent preference already holds a colour value, so it is used as it is.
	 */
	public final int getAccentColor(final int storedAccent) {
		return storedAccent;
	}

	/**
	 * The stored theme colour preference already holds the value to use.
	 */
	public final int resolveColor(final int storedColor) {
		return storedColor;
	}
}
