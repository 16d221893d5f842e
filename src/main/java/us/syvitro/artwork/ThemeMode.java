package us.syvitro.artwork;

/**
 * Theme mode of the preference holders.
 */
public enum ThemeMode {
	DEFAULT
}
