/*
 * Custom view that paints a download progress ring on every draw: setProgress clamps and stores
 * the value and asks for a redraw, and onDraw derives every size from the view's width and height.
 */
package com.dramedor.wantake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar for image downloads: a grey ring, a green arc for the progress (0-100) and
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0; postInvalidate lets this be called from
        // any thread.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 120×120 view the ring is 10 px and the radius is 60 - 5 = 55, so the stroke's
        // outer edge touches the bounds; below 48 px wide the ring stays 4 px.
        float ringWidth = Math.max(4, getWidth() / 12f);
        float centre = getWidth() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

        paint.setColor(Color.parseColor("#3ec688"));
        oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
        // Starts at 12 o'clock (-90°), so a progress of 25 sweeps 90° clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        // The shared paint is switched back to fill for the text, which is why style and width are
        // set again on every draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        String text = progress + "%";
        canvas.drawText(text, centre - paint.measureText(text) / 2, getHeight() / 2f + radius / 6, paint);
    }
}
