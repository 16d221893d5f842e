package us.syvitro.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference row that shows a colour as a round swatch in place of its icon. It stores nothing;
 * the colour is saved by whoever handles the click.
 */
public final class ColorPreference extends Preference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setSize(size, size);
        setIcon(swatch);
    }
}
