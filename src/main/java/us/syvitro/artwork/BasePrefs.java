package us.syvitro.artwork;

/**
 * Base of the preference holders: AppPrefs, and through it PreferenceHelper and the app's own
 * settings class. The shared preferences themselves are held by AppPrefs.
 */
public abstract class BasePrefs {
	protected BasePrefs() {
	}
}
