package com.rentenix.filemanager.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenix.filemanager.listeners.OnBackPressListener;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

/**
 * The toolbar spinner's list of open tabs, one title per tab in pager order. Each drop-down row
 * has a close icon (R.id.img_close) whose tap goes to the context's onTabCloseClicked with the
 * row's position; the closed spinner shows the selected title alone.
 */
public final class TabAdapter extends BaseAdapter {

    private final ArrayList<String> items;
    private final OnBackPressListener listener;
    private int selected;

    public TabAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.listener = context instanceof OnBackPressListener ? (OnBackPressListener) context : null;
    }

    public void add(String name) {
        items.add(name);
        notifyDataSetChanged();
    }

    public void setPath(int position, String path) {
        if (position < 0 || position >= items.size()) return;
        items.set(position, path);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        if (selected >= items.size()) selected = items.size() - 1;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = getRow(position, convertView, parent);
        row.findViewById(R.id.img_close).setVisibility(View.GONE);
        return row;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        View row = getRow(position, convertView, parent);
        TextView title = row.findViewById(R.id.tab_title);
        title.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
        View close = row.findViewById(R.id.img_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTabCloseClicked(v, position);
            }
        });
        return row;
    }

    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_tab_item, parent, false);
        ((TextView) row.findViewById(R.id.tab_title)).setText(items.get(position));
        return row;
    }
}
