/*
 * Grid layout manager that turns off auto-measure and takes its size from the items in onMeasure.
 * Each adapter item is taken from the recycler, measured with UNSPECIFIED specs, and its size plus
 * margins and decoration insets is stored in childSizes before the view is recycled. The measured
 * size is then fitted to the parent: AT_MOST caps it, EXACTLY replaces it and UNSPECIFIED keeps
 * it.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapGridLayoutManager extends GridLayoutManager {
    /**
     * Last measured item's [width, height], reused as scratch across items.
     */
    private int[] childSizes;

    /**
     * The superclass two-argument constructor lays out vertically and not reversed.
     */
    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        childSizes = new int[2];
    }

    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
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
        getSpanCount();
        int width = 0;
        int height = 0;

        // With no items the loop does not run and width and height stay 0 unless a spec changes
        // them.
        for (int i = 0; i < getItemCount(); i++) {
            // UNSPECIFIED on both axes lets wrap_content items report their natural size; a fixed
            // layout size still wins through getChildMeasureSpec.
            int pay = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int pay1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int h = 0, w = 0;
            int[] dimensions = childSizes;
            View view = recycler.getViewForPosition(i);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                view.measure(ViewGroup.getChildMeasureSpec(pay, getPaddingLeft() + getPaddingRight(), p.width),
                        ViewGroup.getChildMeasureSpec(pay1, getPaddingTop() + getPaddingBottom(), p.height));
                w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                h = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // Decoration insets are added on each side so that the stored size covers the
                // space the item will take in layout.
                Rect decorInsets = new Rect();
                calculateItemDecorationsForChild(view, decorInsets);
                w += decorInsets.left;
                w += decorInsets.right;
                h += decorInsets.top;
                h += decorInsets.bottom;
                dimensions[0] = w;
                dimensions[1] = h;
                recycler.recycleView(view);
            }
            // Assigned, not summed: after the loop the result is the last item's size, so any
            // number of 120×80 items gives 120×80 before the spec rules.
            width = childSizes[0];
            height = childSizes[1] ;
        }
        // AT_MOST: a 120 px item under a 100 px limit is cut to 100; EXACTLY takes the spec size.
        if(widthMode == View.MeasureSpec.AT_MOST){
            width = Math.min(widthSize, width);
        }else if(widthMode == View.MeasureSpec.EXACTLY){
            width = widthSize;
        }

        // Same rule for the height: capped under AT_MOST, replaced under EXACTLY, unchanged under
        // UNSPECIFIED.
        if(heightMode == View.MeasureSpec.AT_MOST){
            height = Math.min(heightSize, height);
        }else if(heightMode == View.MeasureSpec.EXACTLY){
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }
}
