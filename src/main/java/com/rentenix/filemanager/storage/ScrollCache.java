/*
 * Remembers one list scroll state (item position and offset) per path string, so a list can go
 * back to where it was. The map is created on the first save, and until then every lookup returns
 * null.
 */
package com.rentenix.filemanager.storage;

import android.util.Log;

import java.util.HashMap;

public final class ScrollCache {
    private HashMap<String, ScrollPosition> positions;

    public final class ScrollPosition {
        public int offset;
        public int position;

        public ScrollPosition(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    public final void savePosition(String path, int position, int offset) {
        if (positions == null) {
            positions = new HashMap<>();
        }
        Log.e("scroll", path + " " + position + " " + offset);
        // A negative position is clamped: (-1, 20) is stored as (0, 20), and the offset is kept as
        // given.
        if (position < 0) {
            position = 0;
        }
        // Saving again for the same path replaces the earlier position.
        positions.put(path, new ScrollPosition(position, offset));
    }

    public final ScrollPosition getPosition(String path) {
        ScrollPosition scrollPosition = null;
        if (positions == null) {
            return null;
        }
        Log.e("scrollget", path + " ");
        // A path that was never saved gives null, so callers must handle a missing position.
        ScrollPosition saved = positions.get(path);
        if (saved != null) {
            Log.e("scrollget", path + " " + saved.position + " " + saved.offset);
            scrollPosition = saved;
        }
        return scrollPosition;
    }
}
