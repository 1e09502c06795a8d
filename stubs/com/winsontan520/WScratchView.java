/*
 * Stand-in for the third-party scratch view, which no registry serves: it shows a bitmap filling
 * the view, a dragged finger erases it to transparent, and resetView brings it all back.
 */
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WScratchView extends View {

    private final Paint eraser = new Paint();
    private Bitmap source;
    private Bitmap scratched;
    private float lastX;
    private float lastY;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    public void setScratchBitmap(Bitmap bitmap) {
        source = bitmap;
        resetView();
    }

    public void resetView() {
        scratched = null;
        if (source != null && getWidth() > 0 && getHeight() > 0) {
            scratched = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(scratched).drawBitmap(source, null, new Rect(0, 0, getWidth(), getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resetView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scratched != null) {
            canvas.drawBitmap(scratched, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (scratched != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            new Canvas(scratched).drawLine(lastX, lastY, x, y, eraser);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
