package com.dramedor.wantake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The share card's picture; a plain image view, sized by its layout.
 */
public class RectangleView extends ImageView {

    public RectangleView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML; no measuring of its own.
     */
    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
