// Stand-in for MaterialScrollBar's alphabet indicator: the bubble that shows the letter of the row at the handle.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawn by DragScrollBar into its parent's overlay, to the left of the handle, while the handle is
 * dragged.
 */
public class AlphabetIndicator extends Drawable {
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int size;
    private String letter = "";

    public AlphabetIndicator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(56 * density);
        text.setTextSize(28 * density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    void setLetter(Character c) {
        letter = c == null ? "" : String.valueOf(c).toUpperCase();
        invalidateSelf();
    }

    String getLetter() {
        return letter;
    }

    /** Bubble colour; the letter is white or black, whichever reads on it. */
    void setColor(int color) {
        bubble.setColor(color);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        text.setColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, bubble);
        canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        bubble.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bubble.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
