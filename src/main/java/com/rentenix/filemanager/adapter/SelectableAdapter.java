package com.rentenix.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.rentenix.filemanager.image.ImageManager;
import com.rentenix.filemanager.loader.AppSettings;

/**
 * Base of the file list adapter: it holds the row layout and the thumbnail loader, and pauses
 * thumbnail loading while the list scrolls when "pause_on_scroll" is on.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected int layoutId;
    protected ImageManager thumbnailLoader;

    private Context context;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    public void onScrollStarted() {
        if (thumbnailLoader != null && context != null
                && AppSettings.getInstance(context).getBoolean("pause_on_scroll", true)) {
            thumbnailLoader.pause();
        }
    }

    public void onScrollIdle() {
        if (thumbnailLoader != null) thumbnailLoader.resume();
    }
}
