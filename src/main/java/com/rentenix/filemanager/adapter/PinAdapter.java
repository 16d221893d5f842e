package com.rentenix.filemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.pins.PinStore;
import com.tools.apps.filemanager.R;

import java.util.ArrayList;

/**
 * The pins dialog's list: one row per pin as PinStore.loadPins returned them, with the pin's name
 * and a remove icon (R.id.img_close). Removing a row deletes that pin from PinStore and then tells
 * the listener which pin went.
 */
public final class PinAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<StorageLocation> pins;
    private final OnPinRemovedListener listener;

    public PinAdapter(Context context, ArrayList<StorageLocation> pins, OnPinRemovedListener listener) {
        this.context = context;
        this.pins = pins;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public StorageLocation getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_tab_item, parent, false);
        StorageLocation pin = pins.get(position);
        ((TextView) row.findViewById(R.id.tab_title)).setText(pin.getName() != null ? pin.getName() : pin.getPath());
        row.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePin(position);
            }
        });
        return row;
    }

    private void removePin(int position) {
        PinStore.removePin(context, position);
        StorageLocation pin = pins.remove(position);
        notifyDataSetChanged();
        if (listener != null) listener.onPinRemoved(pin);
    }

    public interface OnPinRemovedListener {
        void onPinRemoved(StorageLocation pin);
    }
}
