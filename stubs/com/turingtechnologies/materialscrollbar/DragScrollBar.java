// Stand-in for MaterialScrollBar's DragScrollBar: a handle beside a RecyclerView that scrolls the list when dragged.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placed over the right edge of the list. The handle follows the list's scroll position; dragging
 * it scrolls the list to the matching row and, with an indicator, shows that row's letter in a
 * bubble beside the handle. When the list fits on screen nothing is drawn and touches pass through.
 */
public class DragScrollBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handle = new RectF();
    private final float density;
    private RecyclerView recyclerView;
    private AlphabetIndicator indicator;
    private boolean indicatorShown;
    private int handleColor = 0xff757575, handleOffColor = 0xffbdbdbd;
    private boolean dragging;
    private float dragFraction;

    public DragScrollBar(Context context) {
        this(context, null);
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Binds the bar to the list; the handle moves as the list scrolls. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    /** Handle colour while it is dragged (also the bubble's colour). */
    public void setHandleColor(int color) {
        handleColor = color;
        if (indicator != null) indicator.setColor(color);
        invalidate();
    }

    /** Handle colour at rest. */
    public void setHandleOffColor(int color) {
        handleOffColor = color;
        invalidate();
    }

    /** Adds the letter bubble shown while dragging. */
    public void setIndicator(AlphabetIndicator indicator) {
        this.indicator = indicator;
        indicator.setColor(handleColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(24), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    private boolean canScroll() {
        return recyclerView != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private float scrollFraction() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0 : clamp(recyclerView.computeVerticalScrollOffset() / (float) range);
    }

    private static float clamp(float f) {
        return f < 0 ? 0 : f > 1 ? 1 : f;
    }

    private int handleHeight() {
        return Math.min(dp(48), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!dragging && !canScroll()) return;
        float fraction = dragging ? dragFraction : scrollFraction();
        float top = fraction * (getHeight() - handleHeight());
        float width = dragging ? dp(8) : dp(6);
        handle.set(getWidth() - dp(4) - width, top, getWidth() - dp(4), top + handleHeight());
        paint.setColor(dragging ? handleColor : handleOffColor);
        canvas.drawRoundRect(handle, width / 2, width / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!canScroll()) return false;
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                hideIndicator();
                invalidate();
                return true;
        }
        return false;
    }

    /** Scrolls the list so its position matches the handle under the finger at y. */
    private void dragTo(float y) {
        int track = getHeight() - handleHeight();
        dragFraction = track <= 0 ? 0 : clamp((y - handleHeight() / 2f) / track);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 0) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int shown = lm == null ? 0 : lm.getChildCount();
            int first = Math.round(dragFraction * Math.max(0, count - shown));
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(first, 0);
            } else {
                recyclerView.scrollToPosition(first);
            }
            if (indicator != null && adapter instanceof INameableAdapter) {
                int row = Math.round(dragFraction * (count - 1));
                indicator.setLetter(((INameableAdapter) adapter).getCharacterForElement(row));
                showIndicator();
            }
        }
        invalidate();
    }

    /** The bubble sits in the parent's overlay, left of the handle, level with its centre. */
    private void showIndicator() {
        if (Build.VERSION.SDK_INT < 18 || !(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        int size = indicator.size;
        int centerY = getTop() + Math.round(dragFraction * (getHeight() - handleHeight())) + handleHeight() / 2;
        int top = Math.max(0, Math.min(parent.getHeight() - size, centerY - size / 2));
        int right = getLeft() + getWidth() - dp(16);
        indicator.setBounds(right - size, top, right, top + size);
        if (!indicatorShown) {
            parent.getOverlay().add(indicator);
            indicatorShown = true;
        }
    }

    private void hideIndicator() {
        if (indicatorShown && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).getOverlay().remove(indicator);
        }
        indicatorShown = false;
    }
}
