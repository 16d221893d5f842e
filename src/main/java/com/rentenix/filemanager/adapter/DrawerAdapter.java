/*
 * Feeds a navigation drawer list made of a header with usage rings and a list of storage-location
 * rows. The header rings show internal storage and, when a stored external path exists on disk,
 * that card. loadFiles builds the rows on a background thread through PinStore, then hands them to
 * setItems and redraws on the main thread. The selectedPosition field links setSelectedPosition to
 * each row's bind: the row whose adapter position matches it gets the accent highlight. Theme and
 * accent colours come from the artwork AppSettings, read when holders are created or bound.
 */
package com.rentenix.filemanager.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenix.filemanager.models.StorageLocation;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.loader.FileLoader;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tools.apps.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import us.syvitro.adapters.AdapterListeners;
import us.syvitro.artwork.AppSettings;

public final class DrawerAdapter extends SectionedAdapter<RecyclerView.ViewHolder, Boolean, StorageLocation, Boolean> {

    /**
     * Adapter position of the highlighted row, compared against getAdapterPosition in bind; it
     * starts at 0 until setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    /**
     * One drawer row; its views are looked up in initViews rather than in the constructor, and
     * bind styles them from the selection and the theme.
     */
    public final class DrawerItemViewHolder extends AdapterListeners<StorageLocation, AdapterListeners.ItemClickListener> {
        private TextView title;
        private View container;
        private View separator;
        private ImageView icon;

        DrawerItemViewHolder(View v, ItemClickListener listener) {
            super(v, listener);
        }

        @Override
        protected void initViews(View v) {
            title = itemView.findViewById(android.support.design.R.id.title);
            icon = itemView.findViewById(R.id.albumart);
            separator = itemView.findViewById(R.id.separator);
            container = itemView.findViewById(R.id.ll);
            // The separator colour is fixed once, when the holder is created, so a later change to
            // the dark flag only shows on newly created holders.
            int color = AppSettings.getInstance().darkTheme ? R.color.white : R.color.black;
            separator.setBackgroundColor(ContextCompat.getColor(separator.getContext(), color));
        }

        /**
         * Each of the three branches sets text colour, icon tint and background together, so a
         * recycled holder never keeps the styling of the row it showed before.
         */
        protected void bind(StorageLocation item) {
            // The selected style wins over the theme: accent text and accent-tinted icon on a
            // translucent background.
            if (this.getAdapterPosition() == selectedPosition) {
                container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.transparent_little));
                title.setTextColor(AppSettings.getInstance().getAccentColor());
                icon.setColorFilter(new PorterDuffColorFilter(AppSettings.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));
            } else if (AppSettings.getInstance().darkTheme) {//dark theme
                int color = ContextCompat.getColor(this.title.getContext(), R.color.white);
                title.setTextColor(color);
                icon.clearColorFilter();
                container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.black));
            } else {
                int color = ContextCompat.getColor(title.getContext(), R.color.black);
                title.setTextColor(color);
                icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.white));
            }
            // The separator is visible only on entries that report isSdCard, and is explicitly
            // hidden otherwise so recycled rows do not keep it.
            if (item.isSdCard()) separator.setVisibility(View.VISIBLE);
            else separator.setVisibility(View.GONE);
            title.setText(item.getName());
            icon.setImageResource(item.getIcon());
        }
    }

    /**
     * Header with the primary-colour art and the two usage rings; the accent colour is applied to
     * both rings' stroke and text once, when the holder is built.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView albumArt;

        private DonutProgress sdProgress, storageProgress;
        private TextView sdCardLabel, storageLabel;

        HeaderViewHolder(View v) {
            super(v);
            albumArt = v.findViewById(R.id.albumart);
            sdProgress = v.findViewById(R.id.sd_progress);
            storageProgress = v.findViewById(R.id.storage_progress);
            sdCardLabel = v.findViewById(R.id.sdcard);
            storageLabel = v.findViewById(R.id.storage);
            sdProgress.setFinishedStrokeColor(AppSettings.getInstance().getAccentColor());
            storageProgress.setTextColor(AppSettings.getInstance().getAccentColor());
            sdProgress.setTextColor(AppSettings.getInstance().getAccentColor());
            storageProgress.setFinishedStrokeColor(AppSettings.getInstance().getAccentColor());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_view_header, parent, false);
        return new DrawerAdapter.HeaderViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, parent, false);
        return new DrawerAdapter.DrawerItemViewHolder(v, this.getListener());
    }

    @Override
    protected void updateHeader(RecyclerView.ViewHolder holder) {
        // The cast holds because createHeaderViewHolder only ever returns a HeaderViewHolder.
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        viewHolder.albumArt.setImageDrawable(new ColorDrawable(AppSettings.getInstance().getPrimaryColor()));
        // Any negative result hides the internal ring and its label; zero and above is shown as
        // the ring's progress.
        int usagePercent = FileLoader.getDiskUsagePercent(Environment.getExternalStorageDirectory());//get Internal storage usage
        if (usagePercent >= 0) {
            viewHolder.storageProgress.setVisibility(View.VISIBLE);
            viewHolder.storageLabel.setVisibility(View.VISIBLE);
            viewHolder.storageProgress.setProgress(usagePercent);//set Internal storage usage
        } else {
            viewHolder.storageProgress.setVisibility(View.GONE);
            viewHolder.storageLabel.setVisibility(View.GONE);
        }
        // The external path comes from the loader's settings store, a different AppSettings class
        // from the theme one, with noPath as the default when nothing is stored.
        String extpath = com.rentenix.filemanager.loader.AppSettings.getInstance(viewHolder.storageProgress.getContext()).getString("external_path", com.rentenix.filemanager.loader.AppSettings.noPath);
        if (extpath == null || !new File(extpath).exists()) {
            //hide 'SD Card' if not found
            viewHolder.sdProgress.setVisibility(View.GONE);
            viewHolder.sdCardLabel.setVisibility(View.GONE);
        } else {
            // The same rule as for internal storage: a negative percentage hides the SD ring and
            // label even though the path exists.
            usagePercent = FileLoader.getDiskUsagePercent(new File(extpath));//get SD Card storage usage
            if (usagePercent >= 0) {
                viewHolder.sdProgress.setVisibility(View.VISIBLE);
                viewHolder.sdCardLabel.setVisibility(View.VISIBLE);
                viewHolder.sdProgress.setProgress(usagePercent);//set SD Card storage usage
            } else {
                viewHolder.sdProgress.setVisibility(View.GONE);
                viewHolder.sdCardLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item holders are always DrawerItemViewHolder because createItemViewHolder builds only
        // that type.
        DrawerItemViewHolder viewHolder = (DrawerItemViewHolder) holder;
        viewHolder.bind(getItem(position));
    }

    /**
     * Redraws only on a real change; the whole list is notified because both the old and the new
     * selected row must restyle.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.notifyDataSetChanged();
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute back on it, so setItems and the
     * redraw happen where views may be touched. THREAD_POOL_EXECUTOR lets this task run alongside
     * other AsyncTasks instead of waiting in the serial default queue.
     */
    public void loadFiles(final Context context) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return PinStore.buildSidebarItems(context);
            }

            @Override
            protected void onPostExecute(Object o) {
                ArrayList<StorageLocation> items = (ArrayList) o;
                super.onPostExecute(items);
                // The items are stored before notifyDataSetChanged so the redraw binds the new
                // list.
                setItems(items);
                notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
