package us.syvitro.res;

import com.tools.apps.filemanager.R;

/**
 * String resources used by the helper library; each aliases the app's R.
 */
public final class Strings {
    public static final int marketUnavailable = R.string.market_unavailable;
    public static final int choiceTitle = R.string.choice_title;
    public static final int choiceContent = R.string.choice_content;
    public static final int choicePositive = R.string.choice_positive;
    public static final int choiceNeutral = R.string.choice_neutral;
    public static final int choiceNegative = R.string.choice_negative;
    public static final int sd_card_access_title = R.string.sd_card_access_title;
    /** Takes the SD card path. */
    public static final int sd_card_access_message = R.string.sd_card_access_message;
    public static final int ok = R.string.ok;
    public static final int cancel = R.string.cancel;
}
