/*
 * Feeds a list to a RecyclerView. Subclasses create and bind the holders, and the base class
 * filters by case-insensitive substring on each item's String.valueOf text. The first filter run
 * copies items into allItems. Every later run searches allItems, and an empty or null constraint
 * shows allItems again. publishResults swaps items and redraws the whole list.
 */
package us.syvitro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.logger.AppLogger;

/**
 * RecyclerView adapter over a list that can be filtered. items is what is shown; allItems
 * keeps the full list once filtering has started.
 */
public abstract class FilterableListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> implements Filterable {

    /**
     * May be null after the no-argument constructor, in which case getItemCount reports 0.
     */
    public List<T> items;

    /**
     * Null until the first filter run.
     */
    public List<T> allItems;

    /**
     * Stored for subclasses; the base class never calls it.
     */
    protected AdapterListeners.ItemClickListener itemListener;

    protected abstract VH createViewHolder(ViewGroup parent);

    protected abstract void bindItem(final VH holder, int position);

    public FilterableListAdapter() {
        super();
    }

    public FilterableListAdapter(List<T> list) {
        this();
        this.items = list;
        this.itemListener = null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    /**
     * There is no bounds check: an invalid position fails inside List.get.
     */
    public final T getItem(int position) {
        return items.get(position);
    }

    /**
     * Example: with 3 items, position 3 is only logged. Removal changes items only. After a
     * non-empty filter, allItems is a separate list that still holds the removed element.
     */
    public final void removeItem(int position) {
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyItemRemoved(position);
        } else
            AppLogger.logError("Adapter", "list is null or invalid position");
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the shown list with the filter result; the full list stays in
                // allItems.
                items = (List<T>) results.values;

                notifyDataSetChanged();
            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {

                final FilterResults filterResults = new FilterResults();
                final List<T> results = new ArrayList<>();
                // The snapshot is taken only once, so later filter runs always start from the list
                // as it stood before the first filter.
                if (allItems == null)
                    allItems = new ArrayList<>(items);

                // Example: constraint "Ab" becomes "ab", and an item whose text is "CabIn" becomes
                // "cabin", which contains "ab", so it is kept.
                if (constraint != null && constraint.length() != 0) {

                    constraint = constraint.toString().toLowerCase();

                    // An item is kept when its text contains the constraint, ignoring case.
                    for (int i = 0; i < allItems.size(); i++) {
                        final T item = allItems.get(i);
                        if (String.valueOf(item).toLowerCase().contains(constraint)) results.add(item);
                    }

                    filterResults.count = results.size();
                    filterResults.values = results;

                } else {
                    // Without a constraint the result is allItems itself, not a copy, so items and
                    // allItems then refer to the same list.
                    filterResults.count = allItems.size();
                    filterResults.values = allItems;
                }

                return filterResults;
            }
        };
    }

    public final void setItemListener(AdapterListeners.ItemClickListener listener) {
        this.itemListener = listener;
    }
}
