package com.rentenix.filemanager.storage;

import android.util.Log;

import java.util.HashMap;

/**
 * The map is created lazily on the first save, so getPosition returns null until something is
 * stored.
 */
public final class ScrollCache {
    private HashMap positions;

    public final class ScrollPosition {
        public int offset;
        public int position;

        public ScrollPosition(int i, int i2) {
            this.position = i;
            this.offset = i2;
        }
    }

    public final void savePosition(String str, int i, int i2) {
        if (positions == null) {
            positions = new HashMap();
        }
        Log.e("scroll", str + " " + i + " " + i2);
        // Negative positions are clamped to 0; the offset is stored as given.
        if (i < 0) {
            i = 0;
        }
        // A later save under the same key replaces the earlier position.
        positions.put(str, new ScrollPosition(i, i2));
    }

    public final ScrollPosition getPosition(String str) {
        ScrollPosition scrollPosition = null;
        if (positions == null) {
            return null;
        }
        Log.e("scrollget", str + " ");
        ScrollPosition scrollPosition2 = (ScrollPosition) positions.get(str);
        if (scrollPosition2 != null) {
            Log.e("scrollget", str + " " + scrollPosition2.position + " " + scrollPosition2.offset);
            scrollPosition = scrollPosition2;
        }
        return scrollPosition;
    }
}
