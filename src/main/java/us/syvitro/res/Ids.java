package us.syvitro.res;

import com.tools.apps.filemanager.R;

/**
 * View ids used by the helper library; each aliases the app's R.
 */
public final class Ids {
    /** The fragment container of the app's activity layouts. */
    public static final int container = R.id.container;
}
