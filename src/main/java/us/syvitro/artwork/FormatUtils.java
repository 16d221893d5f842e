package us.syvitro.artwork;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FormatUtils {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM dd yyyy | KK:mm a", Locale.getDefault());
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	private static NumberFormat DURATION_FORMAT = new DecimalFormat("00");
	
	public static String formatDuration(int ms) {
		int minutes = ms / 60000;
		int seconds = (ms % 60000) / 1000;
		return minutes + ":" + DURATION_FORMAT.format(seconds);
	}
	
	public static String formatFileSize(long size) {
		double finalSize = size;
		String ending = "Bytes";
		if (size > 1073741824) {
			finalSize = size / 1073741824.0;
			ending = "GB";
		} else if (size > 1048576) {
			finalSize = size / 1048576.0;
			ending = "MB";
		} else if (size > 1024) {
			finalSize = size / 1024.0;
			ending = "KB";
		}
		String tmp = new DecimalFormat("###.##").format(finalSize);
		tmp += " " + ending;
		return tmp;
	}

	// Drops the trailing year when it equals the given year
	private static String formatDateTrimmed(SimpleDateFormat f, long date, String year) {
		String sDate = f.format(date);
		if (sDate.substring(sDate.length() - 4, sDate.length()).equals(year)) {
			sDate = sDate.substring(0, sDate.length() - 6);
		}
		return sDate;
	}

	public static SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
	}

	public static String formatDate(SimpleDateFormat f, long date) {
		return formatDateTrimmed(f, date, YEAR);
	}

    public static String formatDateNoYear(long date) {
        return formatDateTrimmed(DATE_FORMAT, date, YEAR);
    }
}
