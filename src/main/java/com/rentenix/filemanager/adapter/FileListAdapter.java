/*
 * Shows a folder's entries in a RecyclerView as list rows or grid cards, with multi-selection,
 * name search and click forwarding to an OnBackPressListener. The constructor reads the layout
 * choice and display flags from the loader AppSettings, and reads the theme and accent colour from
 * the artwork AppSettings. It then fixes one layout id that every holder is inflated from. bind
 * styles each row from its LocalFile: selection colours, optional detail lines, and either a fixed
 * icon or a thumbnail loaded through ImageManager. Selection state lives on the File objects, so
 * select, toggle and clear change them and then notify. getFilter snapshots items into
 * originalFiles on first use and publishes results back into items; setItems and clearItems drop
 * that snapshot.
 */
package com.rentenix.filemanager.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenix.filemanager.image.ImageManager;
import com.rentenix.filemanager.listeners.OnBackPressListener;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.loader.FlavorCheck;
import com.tools.apps.filemanager.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import us.syvitro.artwork.ArtworkHelper;
import us.syvitro.artwork.AppSettings;
import us.syvitro.artwork.DeviceVersionHelper;

public final class FileListAdapter extends SelectableAdapter implements Filterable, INameableAdapter {

    /**
     * items is the list currently shown, possibly a search result; originalFiles is the unfiltered
     * snapshot, null until the first filter call.
     */
    private ArrayList<File> items, originalFiles;

    /**
     * Whether bind shows the size line, the date line and the details line.
     */
    private boolean showLineTwo, showLineThree, showLineFour;
    /**
     * Set from isOptionSet("grid_layout"); it chooses CardView backgrounds and the extra iconThumb
     * view in bind.
     */
    private boolean gridLayout;

    private OnBackPressListener listener;

    /**
     * folderTintFilter tints mode-3 icons black in the light theme; selectedColorFilter tints the
     * check mark and folder icons with the accent colour.
     */
    private PorterDuffColorFilter folderTintFilter, selectedColorFilter;

    /**
     * When true, bind makes the option button invisible, which keeps its space in the row.
     */
    private boolean hideOptionButton;

    public FileListAdapter(Context context, ArrayList<File> items, OnBackPressListener listener) {
        this.items = items;
        this.listener = listener;

        com.rentenix.filemanager.loader.AppSettings settings = com.rentenix.filemanager.loader.AppSettings.getInstance(context);

        boolean apk_flavor_enabled = FlavorCheck.matchesFlavor();

        // The refresh comes before any getInt or isShow call, so every value read below is the
        // refreshed one.
        settings.refresh();

        // With no stored value the default 3 selects grid cards.
        int layoutSetting = settings.getInt("grid_layout", 3);

        int layout = R.layout.folder_list_item;
        // Value 0 gives the list layout, with its dark version when the dark flag or the
        // matching flavor applies. Value 3 gives grid cards. Any other value keeps the light list
        // layout.
        switch (layoutSetting) {
            case 0:
                if (AppSettings.getInstance().darkTheme || apk_flavor_enabled) layout = R.layout.folder_list_item_dark;
                break;
            case 3:
                layout = AppSettings.getInstance().darkTheme || apk_flavor_enabled ? R.layout.grid_items_cards_dark : R.layout.grid_items_cards_light;
                break;
        }
        // Every holder is inflated from this id in onCreateViewHolder, and only the constructor
        // sets it here, so one adapter instance keeps one layout.
        this.layoutId = layout;

        this.folderTintFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_ATOP);
        setSelectedColor(AppSettings.getInstance().getAccentColor());
        thumbnailLoader = ImageManager.getInstance(context);

        this.showLineTwo = settings.isShowSizes();
        this.showLineThree = settings.isShowLastModified();
        this.showLineFour = settings.isShowPermissions();
        this.gridLayout = settings.isOptionSet("grid_layout");
    }

    /**
     * This does not notify the RecyclerView; the caller must trigger the redraw.
     */
    public void setItems(ArrayList<File> items) {
        this.items = items;
        // A new folder's rows replace the search snapshot, so the next search filters this folder.
        this.originalFiles = null;
    }

    public ArrayList<File> getItems() {
        return items;
    }

    /**
     * Rows already bound keep the previous filter until they are bound again.
     */
    public void setSelectedColor(int color) {
        selectedColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Row holder; the row itself, the thumbnail in list mode and the option button all forward to
     * the same listener methods.
     */
    private final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView lineOneLabel, lineTwoLabel, lineThreeLabel, lineFourLabel;
        private ImageView iconThumb, thumbnail;

        private View card;

        private ImageButton optionButton;

        public FileViewHolder(View view) {
            super(view);

            lineOneLabel = view.findViewById(R.id.line_one);
            lineTwoLabel = view.findViewById(R.id.line_two);

            thumbnail = view.findViewById(R.id.albumart);
            lineFourLabel = view.findViewById(R.id.line_four);
            lineThreeLabel = view.findViewById(R.id.line_three);

            this.optionButton = view.findViewById(R.id.optionbutton);

            // iconThumb is looked up only in grid mode and stays null otherwise, which is why bind
            // checks it for null.
            if (gridLayout) {
                iconThumb = view.findViewById(R.id.icon_thumb);
            }
            card = view.findViewById(R.id.card_view);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            //tinted touch background for the option button, set through the API the device supports
            Drawable drawable = DeviceVersionHelper.createRippleDrawable(ContextCompat.getColor(view.getContext(),
                    AppSettings.getInstance().darkTheme ? R.color.transparent_white : R.color.transparent_black));
            // setBackground needs Jelly Bean or later; older devices use the deprecated
            // setBackgroundDrawable.
            if (DeviceVersionHelper.hasJellyBean()) optionButton.setBackground(drawable);
            else optionButton.setBackgroundDrawable(drawable);
        }

        final void bind(LocalFile item) {
            lineOneLabel.setText(item.getName());//set file or folder name
            if (showLineThree) {
                lineThreeLabel.setVisibility(View.VISIBLE);
                lineThreeLabel.setText(item.getDate());
            } else lineThreeLabel.setVisibility(View.GONE);

            // Grid items are CardViews and take a card background colour; list items take a plain
            // background colour.
            if (gridLayout) {
                if (item.isSelected())//set checked or unchecked state of the item
                    ((CardView) card).setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.selected));
                else if (AppSettings.getInstance().darkTheme)
                    ((CardView) card).setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.md_grey_800));
                else ((CardView) card).setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.material_white));
            } else {

                if (item.isSelected()) card.setBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.selected));
                else if (AppSettings.getInstance().darkTheme)
                    card.setBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.material_black));
                else card.setBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.material_white));
            }
            if (showLineTwo) {//set item size
                lineTwoLabel.setVisibility(View.VISIBLE);
                lineTwoLabel.setText(item.getLabel());
            } else lineTwoLabel.setVisibility(View.GONE);

            // Mode 0 draws the folder icon, and mode 3 draws a mime-based icon or thumbnail. Any
            // other mode leaves the thumbnail as the recycled view last had it.
            switch (item.getMode()) {
                case 3:

                    if (!AppSettings.getInstance().darkTheme) thumbnail.setColorFilter(folderTintFilter);
                    else thumbnail.clearColorFilter();

                    int id = MimeUtils.getIconForMime(item.getMimeTypeOrDefault());

                    // The grid path with a second image view is skipped for the APK icon, which
                    // therefore goes through the single-view branch below.
                    if (gridLayout && iconThumb != null && id != R.drawable.ic_file_apk_light) {

                        // Pending loads on a recycled view are cancelled before it is given new
                        // content, so a late result cannot replace it.
                        thumbnailLoader.cancel(thumbnail);

                        // A selected item shows the accent-tinted check mark and hides iconThumb
                        // instead of loading a preview.
                        if (item.isSelected()) {//set checked or unchecked state of the item

                            thumbnailLoader.cancel(iconThumb);
                            thumbnail.setImageResource(R.drawable.ic_check);

                            thumbnail.setColorFilter(selectedColorFilter);
                            iconThumb.setVisibility(View.INVISIBLE);
                        } else {
                            // Both image views and the mime icon id are handed to
                            // loadWithVisibility along with the thumbnail path built for grid
                            // mode.
                            thumbnailLoader.loadWithVisibility(iconThumb, ArtworkHelper.getThumbnailPath(item.getPath(), item.getMimeTypeOrDefault(), gridLayout), thumbnail, id);

                        }
                    } else {

                        if (gridLayout && iconThumb != null)
                            iconThumb.setVisibility(View.INVISIBLE);

                        // iconThumb may be null in list mode; it is still passed to cancel.
                        thumbnailLoader.cancel(iconThumb);

                        if (item.isSelected()) {//set checked or unchecked state of the item

                            thumbnailLoader.cancel(thumbnail);
                            thumbnail.setImageResource(R.drawable.ic_check);

                            thumbnail.setColorFilter(selectedColorFilter);
                        } else {
                            thumbnailLoader.loadImage(thumbnail, ArtworkHelper.getThumbnailPath(item.getPath(), item.getMimeTypeOrDefault(), gridLayout), id);
                        }
                    }
                    break;

                // Folders always get the accent tint, and both loads are cancelled because folders
                // show a fixed drawable.
                case 0:

                    thumbnail.setColorFilter(selectedColorFilter);
                    if (gridLayout && iconThumb != null)
                        iconThumb.setVisibility(View.INVISIBLE);

                    thumbnailLoader.cancel(iconThumb);
                    thumbnailLoader.cancel(thumbnail);

                    if (item.isSelected()) thumbnail.setImageResource(R.drawable.ic_check);
                    else thumbnail.setImageResource(R.drawable.ic_folder_light);

                    break;
            }

            // The details line is cleared rather than hidden, so its view stays in the layout.
            if (showLineFour)
                lineFourLabel.setText(item.getDetails());
            else lineFourLabel.setText("");

            // In list mode a tap on the thumbnail is forwarded with the thumbnail as the view, so
            // the receiver can tell it from a row tap; a new listener is attached on every bind.
            if (!gridLayout)
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is RecyclerView.NO_POSITION, returned while the holder is not tied to
                        // an item, so such clicks are ignored.
                        if (listener != null && getAdapterPosition() != -1)
                            listener.onItemClick(v, getAdapterPosition());
                    }
                });

            if (hideOptionButton) optionButton.setVisibility(View.INVISIBLE);
            else {
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && getAdapterPosition() != -1)
                            listener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() != -1)
                listener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no ordinary click follows it.
            if (listener != null && getAdapterPosition() != -1)
                listener.onItemLongClick(getAdapterPosition());
            return true;
        }
    }

    public File getItem(int i) {
        return items.get(i);
    }

    /**
     * The id is just the position, so ids move with sorting, filtering and removal.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) return 0;
        return items.size();
    }

    /**
     * Counts only the current items, so while a search is active, selected files outside the
     * results are not counted.
     */
    public int getSelectedCount() {
        if (getItemCount() == 0) return 0;
        int count = 0;
        for (File file : items) {
            if (file.isSelected())
                count++;
        }
        return count;
    }

    /**
     * Only the toggled row is redrawn.
     */
    public void toggleSelection(int pos) {
        getItem(pos).setSelected(!getItem(pos).isSelected());
        notifyItemChanged(pos);
    }

    public void clearSelection() {
        if (getItemCount() == 0) return;
        for (File file : items) {
            file.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by path, scanning from the end, and removes only the first match found there; a null
     * items list gives a count of 0, so nothing runs.
     */
    public void removeItemByPath(File file) {
        for (int index = getItemCount() - 1; index >= 0; index--) {
            File item = items.get(index);
            if (item.getPath().equals(file.getPath())) {
                items.remove(index);
                notifyItemRemoved(index);
                break;
            }
        }
    }

    public void selectAll() {
        if (getItemCount() == 0) return;
        for (File file : items) {
            file.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts in place. After an empty search, items is the snapshot list itself, so sorting then
     * reorders originalFiles too.
     */
    public void sortItems(Comparator<File> comparator) {
        if (getItemCount() == 0) return;
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    /**
     * Only the three line flags are reread, without a refresh call or a redraw; rows change as
     * they are next bound.
     */
    public void refreshPreferences(AppCompatActivity activity) {
        this.showLineTwo = com.rentenix.filemanager.loader.AppSettings.getInstance(activity).isShowSizes();
        this.showLineThree = com.rentenix.filemanager.loader.AppSettings.getInstance(activity).isShowLastModified();
        this.showLineFour = com.rentenix.filemanager.loader.AppSettings.getInstance(activity).isShowPermissions();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder vh = (FileViewHolder) holder;
        // Every item must be a LocalFile, because bind takes that type.
        vh.bind((LocalFile) getItem(position));
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list becomes either the matches or, for an empty query, the snapshot
                // list object itself.
                items = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<File> matches = new ArrayList<File>();

                // The unfiltered list is copied on the first filter call after setItems and kept
                // until the next setItems or clearItems.
                if (originalFiles == null) originalFiles = new ArrayList<File>(items);

                // Matching is a case-insensitive substring test on names: for "Music", "mus.txt"
                // and "Docs", the query "MU" becomes "mu" and keeps the first two.
                if (charSequence != null && charSequence.length() != 0) {
                    String query = charSequence.toString().toLowerCase();
                    for (int i = 0; i < originalFiles.size(); i++) {
                        File file = originalFiles.get(i);
                        if (file.getName().toLowerCase().contains(query.toString().toLowerCase())) matches.add(file);

                    }
                    results.count = matches.size();
                    results.values = matches;
                } else {
                    results.count = originalFiles.size();
                    results.values = originalFiles;
                }
                return results;
            }
        };
    }

    @Override
    public Character getCharacterForElement(int pos) {
        String sectionName = getItem(pos).getName();
        return TextUtils.isEmpty(sectionName) ? 'U' : sectionName.charAt(0);
    }

    /**
     * The list is emptied in place, so any other holder of the same list object also sees it
     * empty.
     */
    public void clearItems() {
        if (items != null) items.clear();
        // An emptied folder also drops the search snapshot, as setItems does.
        this.originalFiles = null;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element the list's equals check matches, and notifies even when file is
     * null.
     */
    public void removeItem(File file) {
        if (items != null) {
            if (file != null) items.remove(file);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only as rows are next bound.
     */
    public void setHideOptionButton(boolean hideOptionButton) {
        this.hideOptionButton = hideOptionButton;
    }
}
