/*
 * Adds type bounds tying the holder to AdapterListeners over the item and listener types, and only
 * forwards constructors.
 */
package us.syvitro.adapters;

import java.util.List;

public abstract class HolderListAdapter<VH extends AdapterListeners<T, H>, T, H extends AdapterListeners.ItemClickListener> extends FilterableListAdapter<VH, T> {

    public HolderListAdapter() {
        super();
    }

    public HolderListAdapter(List<T> list) {
        super(list);
    }

}
