package us.syvitro.artwork;

import android.database.Cursor;

public final class CursorUtils {

	public static long getLongOrZero(Cursor cursor, int index) {
		return !cursor.isNull(index) ? cursor.getLong(index) : 0;
	}
	
	public static String getStringOrEmpty(Cursor cursor, int index) {
		return !cursor.isNull(index) ? cursor.getString(index) : "";
	}
	
	public static int getIntOrZero(Cursor cursor, int index) {
		return !cursor.isNull(index) ? cursor.getInt(index) : 0;
	}
}
