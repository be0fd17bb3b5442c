// Stand-in for PhotoView's PhotoViewAttacher: pinch-zoom and pan on an ImageView, reports taps on the photo.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Fits the drawable into the view through a base matrix, and pinch zoom and drag act on a second,
 * user matrix. Unlike PhotoView's attacher, it has no double-tap zoom and no fling.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private ImageView mImageView;
    private OnPhotoTapListener mPhotoTapListener;
    /** Fits the drawable into the view (centre inside). */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private Drawable mFittedDrawable;
    private int mFittedWidth, mFittedHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        // A click that does not come through touch (e.g. performClick) counts as a tap in the middle.
        imageView.setOnClickListener(new View.OnClickListener() {
            // PhotoView's own attacher sets no click listener on the view, so this centred tap
            // happens only here.
            public void onClick(View v) {
                if (mPhotoTapListener != null) mPhotoTapListener.onPhotoTap(v, 0.5f, 0.5f);
            }
        });
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** Fits the current drawable to the view again and drops any zoom. */
    public void update() {
        if (mImageView == null) return;
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mFittedDrawable = d;
        mFittedWidth = vw;
        mFittedHeight = vh;
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Detaches from the ImageView. */
    public void cleanup() {
        if (mImageView == null) return;
        mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        mImageView.setOnTouchListener(null);
        mImageView.setOnClickListener(null);
        mImageView = null;
    }

    @Override
    public boolean onPreDraw() {
        // The drawable may arrive later (loaded asynchronously) or the view may change size.
        if (mImageView != null && (mImageView.getDrawable() != mFittedDrawable
                || mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight() != mFittedWidth
                || mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom() != mFittedHeight)) {
            update();
        }
        return true;
    }

    /**
     * Unlike PhotoView, which can let a parent take the drag once the photo reaches an edge, this
     * keeps the parent from intercepting the whole time the photo is zoomed in.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(ev);
        // While zoomed in, a parent pager must not take the drag.
        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the drawable is shown, in view coordinates; null without a drawable. */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    /** Keeps the photo on screen (centred when smaller than the view) and shows it. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            mSuppMatrix.postTranslate(clampShift(rect.left, rect.right, mFittedWidth),
                    clampShift(rect.top, rect.bottom, mFittedHeight));
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private static float clampShift(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
