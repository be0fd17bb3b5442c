// Stand-in for android.support.v7.graphics.Palette (palette-v7): wraps the framework's internal palette.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.internal.graphics.palette.CelebiQuantizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Swatch {
        /**
         * Only the RGB value is kept; the support library's Swatch also gives population and HSL.
         */
        private final int mRgb;

        Swatch(int rgb) {
            mRgb = rgb;
        }

        public int getRgb() {
            return mRgb;
        }
    }

    private final List<Swatch> mSwatches;

    private Palette(List<Swatch> swatches) {
        mSwatches = Collections.unmodifiableList(swatches);
    }

    public List<Swatch> getSwatches() {
        return mSwatches;
    }

    public static final class Builder {
        private final Bitmap mBitmap;
        private int mMaxColors = 16;

        public Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) throw new IllegalArgumentException("Bitmap is not valid");
            mBitmap = bitmap;
        }

        public Builder maximumColorCount(int colors) {
            mMaxColors = colors;
            return this;
        }

        public Palette generate() {
            List<Swatch> swatches = new ArrayList<>();
            for (com.android.internal.graphics.palette.Palette.Swatch s
                    : new com.android.internal.graphics.palette.Palette.Builder(mBitmap, new CelebiQuantizer())
                    .maximumColorCount(mMaxColors).generate().getSwatches()) {
                swatches.add(new Swatch(s.getInt()));
            }
            return new Palette(swatches);
        }

        /** Delivers the palette on the main thread. */
        public void generate(final PaletteAsyncListener listener) {
            // The support library generates on a background AsyncTask; here generation also runs
            // on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGenerated(generate());
                }
            });
        }
    }
}
