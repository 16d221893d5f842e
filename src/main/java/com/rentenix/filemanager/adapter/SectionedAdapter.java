package com.rentenix.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.adapters.AdapterListeners;

/**
 * A list with an optional header row on top. While the header is shown it holds row 0 and items
 * keeps a null in its place, so an adapter position is also an index into items: getItem(i),
 * items.add(i, x) and items.remove(i) all name the same row. H is the header data, T the row type
 * and F the footer data (unused here).
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public List<T> items = new ArrayList<>();

    private H header;
    private AdapterListeners.ItemClickListener listener;

    protected abstract VH createHeaderViewHolder(ViewGroup parent);

    protected abstract VH createItemViewHolder(ViewGroup parent);

    protected abstract void updateHeader(VH holder);

    protected abstract void bindItemViewHolder(VH holder, int position);

    /**
     * A null or Boolean.FALSE header hides the header row; anything else shows it.
     */
    public void setHeaderVisible(H header) {
        boolean wasVisible = isHeaderVisible();
        this.header = header;
        if (isHeaderVisible() && !wasVisible) items.add(0, null);
        else if (!isHeaderVisible() && wasVisible) items.remove(0);
        notifyDataSetChanged();
    }

    private boolean isHeaderVisible() {
        return header != null && !Boolean.FALSE.equals(header);
    }

    public void setItems(List<T> rows) {
        items = new ArrayList<>();
        if (isHeaderVisible()) items.add(null);
        if (rows != null) items.addAll(rows);
    }

    /**
     * Takes an adapter position; the header position gives null.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(AdapterListeners.ItemClickListener listener) {
        this.listener = listener;
    }

    public AdapterListeners.ItemClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && isHeaderVisible() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createHeaderViewHolder(parent) : createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) updateHeader(holder);
        else bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
