/*
 * Custom view drawn from HomeActivity.loadedBitmaps, each piece stretched over the whole view.
 * Whoever drives it sets counter step by step, and the view stacks that many pieces. Turning
 * endPhase on shows all pieces translucent.
 */
package com.valvabex.coloringpuzzlenow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valvabex.coloringpuzzlenow.HomeActivity;

/**
 * Replays the finished picture: draws the first counter pieces of HomeActivity.loadedBitmaps in
 * order, scaled to the view. While endPhase is set it draws the whole picture faded.
 */
public class AnimatePolyView extends View {
    public boolean endPhase = false;
    private int counter = 0;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();

    public AnimatePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pieces = HomeActivity.loadedBitmaps.size();
        // counter is clamped to the piece count and ignored in the end phase; a counter of zero or
        // less draws nothing.
        int shown = endPhase ? pieces : Math.min(counter, pieces);
        // An alpha of 96 out of 255 draws the end phase at about 38 percent opacity.
        paint.setAlpha(endPhase ? 96 : 255);
        bounds.set(0, 0, getWidth(), getHeight());
        for (int i = 0; i < shown; i++) {
            // A null source rect takes the whole bitmap, scaled into bounds; the bitmap filter
            // flag smooths that scaling.
            canvas.drawBitmap(HomeActivity.loadedBitmaps.get(i), null, bounds, paint);
        }
    }
}
