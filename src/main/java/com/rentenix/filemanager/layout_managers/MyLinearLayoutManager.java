/*
 * Linear layout manager that sizes its RecyclerView from its items, measuring every adapter
 * position itself in onMeasure instead of using auto-measure. For each position, onMeasure calls
 * measureItem, which takes a view from the recycler, measures it, stores its decorated size plus
 * margins in the shared childSizes array and recycles the view. onMeasure then adds that size into
 * the total along the orientation and takes the cross size from item 0. An EXACTLY spec replaces
 * the total for its axis.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair [width, height] written by measureItem and read straight after each call.
     */
    private int[] childSizes;

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context,orientation, reverseLayout);
        childSizes = new int[2];
    }

    /** The support library's auto-measure would ask for items before it counts them; onMeasure sizes the list. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthPec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthPec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthPec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // With an empty adapter the loop is skipped and both sizes stay 0 unless a spec is
        // EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, childSizes);
                // Horizontal: the widths add up, so 3 items of 40 px give 120; the height is item
                // 0's.
                width = width + childSizes[0];
                if (i == 0)
                    height = childSizes[1];
            } else {
                measureItem(recycler, i, widthPec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), childSizes);
                // Vertical: every item's height is added, so 3 items of 50 px give 150; the width
                // is item 0's.
                height = height + childSizes[1];
                if (i == 0)
                    width = childSizes[0];
            }
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        // The width is capped at the spec size in every mode; the height has no cap.
        width = Math.min(widthSize, width);
        setMeasuredDimension(width, height);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        View child = recycler.getViewForPosition(position);
        // Called first so that the decoration insets read below match this child before the
        // explicit measure.
        super.measureChildWithMargins(child, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                + getLeftDecorationWidth(child) + getRightDecorationWidth(child), p.width),
                ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + getTopDecorationHeight(child)
                + getBottomDecorationHeight(child), p.height));
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        // Gives the view back so layout can reuse it.
        recycler.recycleView(child);
    }
}
