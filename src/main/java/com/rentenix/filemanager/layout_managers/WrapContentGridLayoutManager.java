/*
 * Grid layout manager that turns off auto-measure and computes its own size in onMeasure by
 * measuring each adapter item inline. For each position it takes a view from the recycler,
 * measures it with UNSPECIFIED specs on both axes, stores width and height plus margins in the
 * shared childSizes array, and recycles the view. The per-axis totals are then built from that
 * array: horizontal lists sum all widths, vertical grids add one height per row, and EXACTLY specs
 * replace the totals.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    /**
     * Holds the last measured item's [width, height]. It keeps its values between items and
     * between passes.
     */
    private int[] childSizes;

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context,spanCount, orientation, reverseLayout);
        childSizes = new int[2];
    }

    /** The support library's auto-measure would ask for items before it counts them; onMeasure sizes the list. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // Both specs are UNSPECIFIED, so a wrap_content item takes its natural size, while a
            // fixed p.width or p.height still yields an EXACTLY spec through getChildMeasureSpec.
            int pay = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int pay1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int h = 0, w = 0;
            // Alias of childSizes, so the writes below update the field that the totals are read
            // from.
            int[] dimensions = childSizes;
            View view = recycler.getViewForPosition(i);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                view.measure(ViewGroup.getChildMeasureSpec(pay, getPaddingLeft() + getPaddingRight(), p.width),
                        ViewGroup.getChildMeasureSpec(pay1, getPaddingTop() + getPaddingBottom(), p.height));
                // Only margins are added here, not item decoration insets.
                w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                h = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                dimensions[0] = w;
                dimensions[1] = h;
                recycler.recycleView(view);
            }
            // Horizontal: all widths are summed, so 3 items of 40 px give 120; the height is item
            // 0's.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width = width + childSizes[0];
                if (i == 0)
                    height = childSizes[1];
            } else {
                // Vertical: the first item of each row adds its height. For example, 3 spans and
                // 90 px items give 180 for 4 items, which is two rows.
                if (i % getSpanCount() == 0)
                    height = height + childSizes[1];
                if (i == 0)
                    width = childSizes[0];
            }
        }
        // Only EXACTLY changes the result; under AT_MOST the computed size is kept even when it
        // exceeds the spec size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }
}
