/*
 * Grid layout manager that estimates its RecyclerView's size from a subset of its items and
 * switches overscroll on or off to match. onMeasure hands off to the superclass when both specs
 * are EXACTLY. Otherwise it seeds childSizes with a default item size, then steps through half the
 * item count, rounded up. At each step it calls measureItem, adds the result along the orientation
 * and stops once the parent's limit is reached. measureItem marks the item's cached decoration
 * insets dirty through reflection before and after measuring, so the insets are recomputed.
 * setOrientation clears childSizes so the next measure reseeds it.
 */
package com.rentenix.filemanager.layout_managers;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class WrapHorizontalGridLayoutManager extends GridLayoutManager {

    /**
     * Last measured [width, height]. It starts as a seeded estimate and is reused for steps past
     * the state's item count.
     */
    private final int[] childSizes;
    private final int spanCount;
    /**
     * Shared by all instances; once the reflective access fails it stays false and markInsetsDirty
     * does nothing.
     */
    private static boolean reflectionEnabled = true;
    private final Rect decorInsets;
    private static Field insetsDirtyField;
    /**
     * Stays false in this class, so measuring is not skipped.
     */
    private boolean measureDisabled;
    /**
     * Size in pixels used along the scrolling axis before any item has been measured.
     */
    private int defaultItemSize = 100;

    private int[] spareSizes;
    private RecyclerView recyclerView;
    /**
     * Captured once in the constructor. While it holds OVER_SCROLL_IF_CONTENT_SCROLLS, every
     * measure resets the view's mode to ALWAYS or NEVER.
     */
    private int overScrollMode = 0;

    public WrapHorizontalGridLayoutManager(RecyclerView recyclerView, int spanCount, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), spanCount, orientation, reverseLayout);
        childSizes = new int[2];
        decorInsets = new Rect();
        spareSizes = new int[2];
        this.spanCount = spanCount;
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthPec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthPec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthPec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // AT_MOST and EXACTLY both count as limited, which enables the early break and the final
        // cap.
        boolean limitedWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean limitedHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;

        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (exactWidth && exactHeight) {
            // in case of exact calculations for each dimension, dont go through measure override
            super.onMeasure(recycler, state, widthPec, heightSpec);
            return;
        }

        // if the orientation is vertical, the width is given and the height comes from the contents
        boolean vertFill = getOrientation() == VERTICAL;
        // Both zero means nothing has been measured since construction or since an orientation
        // change.
        if (childSizes[0] == 0 && childSizes[1] == 0) {
            // on the first calculation, seed the sizes with the available size and the default item size
            if (vertFill) {
                childSizes[0] = widthSize;
                childSizes[1] = defaultItemSize;
            } else {
                childSizes[0] = defaultItemSize;
                childSizes[1] = heightSize;
            }

        }
        // Drops scrapped views so that the views measured below come fresh from the recycler.
        recycler.clear();
        int stateItemCount = state.getItemCount();

        int itemCount = getItemCount();
        // Rounds up to even and halves: 5 items become 6, giving 3 steps, and each step measures
        // position i.
        itemCount = (itemCount % 2 == 1) ? itemCount + 1 : itemCount;
        int width = 0;
        int height = 0;
        for (int i = 0; i < itemCount / 2; i++) {
            if (vertFill) {
                // Past the state's item count no view is measured and the previous childSizes are
                // added again.
                if (!measureDisabled && i < stateItemCount)
                    measureItem(recycler, i, widthSize, unspecified, childSizes);
                height = height + childSizes[1];
                if (i == 0)
                    width = childSizes[0];

                // Stops adding once the content reaches the limit, since anything more would be
                // capped anyway.
                if (limitedHeight && height >= heightSize) {
                    break;
                }
            } else {
                if (!measureDisabled && i < stateItemCount)
                    measureItem(recycler, i, unspecified, heightSize, childSizes);
                width += childSizes[0];
                if (i == 0) {
                    Log.e("spanCount ", spanCount + " ");
                    // The height is the first item's height times spanCount, so a 60 px item with
                    // 3 spans gives 180.
                    height = childSizes[1] * spanCount;
                }
                if (limitedWidth && width >= widthSize) {
                    break;
                }
            }

        }
        // EXACTLY takes the spec size; otherwise padding is added and the result is capped only
        // under a limited spec.
        if (exactWidth) {
            width = widthSize;
        } else {
            width += (getPaddingLeft() + getPaddingRight());
            if (limitedWidth) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += (getPaddingTop() + getPaddingBottom());
            if (limitedHeight) {
                height = Math.min(height, heightSize);
            }
        }


        setMeasuredDimension(width, height);

        // control scrolling based on calculated sizes
        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            boolean canScroll = true;
            // Content that fits, or an unbounded spec, disables overscroll. For example, vertical
            // content of 300 px under a 500 px limit gives OVER_SCROLL_NEVER.
            if (vertFill && (!limitedHeight || height < heightSize)) {
                canScroll = false;
            } else if (!vertFill && (!limitedWidth || width < widthSize)) {
                canScroll = false;
            }
            ViewCompat.setOverScrollMode(recyclerView, canScroll ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The null check covers a call that arrives before the constructor body assigns
        // childSizes. Zeroing the array makes onMeasure reseed it for the new orientation.
        if (childSizes != null && getOrientation() != orientation) {
            childSizes[0] = 0;
            childSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * measure child view of the given adapter position based on the given width/height spec
     * measured results are returned in the dimensions array as [width,height]
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {

        View child;
        try {
            // If the position is out of range, the method returns and leaves dimensions as they
            // were, so the caller reuses the previous size.
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;

        // Marking the insets dirty makes calculateItemDecorationsForChild recompute them instead
        // of returning a cached value.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(child, decorInsets);
        int hDecorations = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecorations = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        final int widthSpecification;
        final int heightSpecification;

        // Padding, margins and decorations are taken off the parent spec, and each axis's scroll
        // flag is passed to RecyclerView's getChildMeasureSpec.
        widthSpecification = getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecorations, p.width, canScrollHorizontally());
        heightSpecification = getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecorations, p.height, canScrollVertically());

        child.measure(widthSpecification, heightSpecification);

        // The decorated size already includes the insets; margins are added so that the stored
        // value is the full space the item takes.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        // Marked again so the real layout pass recomputes insets rather than reusing the ones from
        // this measurement.
        markInsetsDirty(p);
        recycler.recycleView(child);
    }

    /**
     * Uses reflection to set the non-public mInsetsDirty flag on the layout params. The Field is
     * looked up once and cached statically. If the lookup or the write fails, reflectionEnabled is
     * cleared and later calls skip the work.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (reflectionEnabled) {
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }
                insetsDirtyField.set(lp, true);
            } catch (NoSuchFieldException e) {
                reflectionEnabled = false;
            } catch (IllegalAccessException e) {
                reflectionEnabled = false;
            }
        }
    }
}
