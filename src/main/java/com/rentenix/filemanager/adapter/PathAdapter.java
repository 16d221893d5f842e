package com.rentenix.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.syvitro.adapters.AdapterListeners;
import us.syvitro.adapters.HolderListAdapter;

/**
 * One stored path per row. A tap is reported to the listener set through setItemListener, read at
 * tap time because the list fragment sets it only after the first rows exist.
 */
public final class PathAdapter extends HolderListAdapter<PathAdapter.PathHolder, String, AdapterListeners.ItemClickListener> {

    @Override
    protected PathHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new PathHolder(v);
    }

    @Override
    protected void bindItem(PathHolder holder, int position) {
        holder.path.setText(getItem(position));
    }

    final class PathHolder extends AdapterListeners<String, AdapterListeners.ItemClickListener> {
        private TextView path;

        PathHolder(View v) {
            super(v, null);
        }

        @Override
        protected void initViews(View v) {
            path = v.findViewById(android.R.id.text1);
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                itemListener.onItemClick(getAdapterPosition());
        }
    }
}
