package com.garretec.handwrite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature pad: the finger's strokes are drawn thinner the faster it moves, between the
 * paintMinWidth and paintMaxWidth attributes, in paintColor.
 */
public class HandWriteView extends View {

    /** Finger speed (px/ms) at which a stroke reaches its minimum width. */
    private static final float MAX_SPEED = 3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minWidth;
    private final float maxWidth;
    /** Drawn segments: x0, y0, x1, y1, width. */
    private final List<float[]> segments = new ArrayList<>();
    private float lastX;
    private float lastY;
    private long lastTime;
    private float lastWidth;

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandWriteView);
        paint.setColor(a.getColor(R.styleable.HandWriteView_paintColor, Color.BLACK));
        maxWidth = a.getDimension(R.styleable.HandWriteView_paintMaxWidth, 12f);
        minWidth = a.getDimension(R.styleable.HandWriteView_paintMinWidth, 4f);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastWidth = maxWidth;
                // a tap leaves a dot
                segments.add(new float[]{x, y, x, y, lastWidth});
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                long dt = Math.max(1, event.getEventTime() - lastTime);
                float speed = (float) Math.hypot(x - lastX, y - lastY) / dt;
                float target = maxWidth - (maxWidth - minWidth) * Math.min(speed / MAX_SPEED, 1f);
                // ease toward the target width so the stroke does not jump
                lastWidth = lastWidth * 0.6f + target * 0.4f;
                segments.add(new float[]{lastX, lastY, x, y, lastWidth});
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        lastTime = event.getEventTime();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSegments(canvas);
    }

    private void drawSegments(Canvas canvas) {
        for (float[] s : segments) {
            paint.setStrokeWidth(s[4]);
            canvas.drawLine(s[0], s[1], s[2], s[3], paint);
        }
    }

    public void clear() {
        segments.clear();
        invalidate();
    }

    /** Whether anything has been drawn since the last clear. */
    public boolean isSign() {
        return !segments.isEmpty();
    }

    /** The signature on a white background, the size of the view. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawSegments(canvas);
        return bitmap;
    }
}
