/*
 * Compares fixed strings that never match, even ignoring case, so it always returns false.
 */
package com.rentenix.filemanager.loader;

public final class FlavorCheck {

	public static boolean matchesFlavor() {
		return ("filemanager".equalsIgnoreCase("filemanager1") ||
				"filemanager".equalsIgnoreCase("filemanagerpro1"));
	}
}
