/*
 * Draws the image through a circular clip centred in the view.
 */
package com.dramedor.wantake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image is cropped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
        // CENTER_CROP fills the whole circle with the image. In the second constructor it is set
        // after the XML attributes are read, so it overrides any scaleType given there.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side decides: a 200 by 100 view gets radius 50, centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
