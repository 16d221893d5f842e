package us.syvitro.artwork;

public final class AppSettings {
	private static AppSettings instance;
	public boolean enabled;
	private int firstMode;
	private int secondMode;

	/**
	 * The colours are copied at construction, so later changes to AppPrefs are not reflected.
	 */
	public AppSettings() {
		this.enabled = false;
		this.firstMode = AppPrefs.defaultColor;
		this.secondMode = AppPrefs.accentColor;
	}

	public final int getFirstMode() {
		return this.firstMode;
	}

	/**
	 * Returns the value just stored.
	 */
	public final int setFirstMode(final int firstMode) {
		return this.firstMode = firstMode;
	}

	public final int getSecondMode() {
		return this.secondMode;
	}

	public final int setSecondMode(final int secondMode) {
		return this.secondMode = secondMode;
	}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * The theme state is read under several names; each of them is this one instance, so a colour
	 * set here is seen by every reader. The dark flag is {@link #enabled}.
	 */
	public static AppSettings getThemeColors() {
		return getInstance();
	}

	public static AppSettings getSettings() {
		return getInstance();
	}

	public static AppSettings getAppPrefs() {
		return getInstance();
	}

	public final int getPrimaryColor() {
		return this.firstMode;
	}

	public final int getSecondaryColor() {
		return this.secondMode;
	}

	public final int getAccentColor() {
		return this.secondMode;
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
