/*
 * ListView adapter that pairs labels[i] with icons[i]. It inflates one row layout and reuses rows
 * through a tagged ViewHolder. The selected row gets a highlight background and accent-coloured
 * text and icon. Other rows are coloured by AppSettings' dark theme flag, with a transparent
 * background when requested. getCount uses labels.length, so icons must be at least as long.
 */
package us.syvitro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.syvitro.AppResources;
import us.syvitro.artwork.AppSettings;

public final class IconListAdapter extends BaseAdapter {

    private String[] labels;
    private int[] icons;
    private Context context;
    private boolean useTransparentBackground;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    public IconListAdapter(Context context, String[] labels, int[] icons, boolean useTransparentBackground) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.useTransparentBackground = useTransparentBackground;
    }

    @Override
    public final int getCount() {
        return labels.length;
    }

    @Override
    public final Object getItem(int position) {
        return labels[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when none is recycled. Its holder is kept in the tag so later
        // binds skip the child lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.Layouts.icon_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final String title = labels[position];
        final int icon = icons[position];

        // Every branch sets the background, text colour and icon filter, so a recycled row never
        // keeps colours from its previous position.
        if (position == selectedPosition) {
            convertView.findViewById(AppResources.Ids.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.Colors.selected_item_background));

            holder.titleView.setTextColor(AppSettings.getInstance().getAccentColor());
            holder.iconView.setColorFilter(new PorterDuffColorFilter(AppSettings.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));
        } else {
            // In dark theme, text and icon use the light colour over the dark background; in light
            // theme the two are swapped. A transparent background replaces the contrasting one in
            // either case.
            if (AppSettings.getInstance().darkTheme) {
                int color = ContextCompat.getColor(context, AppResources.Colors.item_light);
                holder.titleView.setTextColor(color);
                if (!useTransparentBackground)
                    convertView.findViewById(AppResources.Ids.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.Colors.item_dark));
                else
                    convertView.findViewById(AppResources.Ids.item_container).setBackgroundColor(Color.TRANSPARENT);
                // MULTIPLY tints the icon with the same colour as the text.
                holder.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } else {
                int color = ContextCompat.getColor(context, AppResources.Colors.item_dark);
                holder.titleView.setTextColor(color);
                holder.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));

                if (!useTransparentBackground)
                    convertView.findViewById(AppResources.Ids.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.Colors.item_light));
                else
                    convertView.findViewById(AppResources.Ids.item_container).setBackgroundColor(Color.TRANSPARENT);
            }
        }

        holder.titleView.setText(title);
        holder.iconView.setImageResource(icon);

        return convertView;
    }

    /**
     * Only positions 2 and 3 change the selection, each moved down by one (2 to 1, 3 to 2). Any
     * other value keeps the previous selection but still redraws the list.
     */
    public final void setSelectedPosition(int position) {
        if (position == 2 || position == 3)
            this.selectedPosition = position - 1;

        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; the caller must call notifyDataSetChanged.
     */
    public final void setData(String[] labels, int[] icons) {
        this.labels = labels;
        this.icons = icons;
    }

    /**
     * Caches the title and icon views. The row container is still looked up on each bind in
     * getView.
     */
    private final class ViewHolder {

        TextView titleView;
        ImageView iconView;

        public ViewHolder(View v) {
            titleView = (TextView) v.findViewById(AppResources.Ids.item_title);
            iconView = (ImageView) v.findViewById(AppResources.Ids.item_icon);
        }

    }
}
