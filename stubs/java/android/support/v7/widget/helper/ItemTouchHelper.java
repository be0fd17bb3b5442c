// Stand-in for android.support.v7.widget.helper.ItemTouchHelper (recyclerview-v7): the framework's internal ItemTouchHelper, with a Callback whose overrides take the support RecyclerView.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;

public class ItemTouchHelper extends com.android.internal.widget.helper.ItemTouchHelper {

    public ItemTouchHelper(Callback callback) {
        super(callback);
    }

    public static abstract class Callback extends com.android.internal.widget.helper.ItemTouchHelper.Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        // The framework's default UI keeps the row's elevation under a framework tag key, which
        // View.setTag refuses: the row is only moved back, and moved while dragged.
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        // A row dragged past an end that cannot scroll further asks for no scroll, so no
        // frame-by-frame scroll runs on while the finger rests there.
        @Override
        public int interpolateOutOfBoundsScroll(com.android.internal.widget.RecyclerView recyclerView, int viewSize,
                                                int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
            int direction = Integer.signum(viewSizeOutOfBounds);
            if (!recyclerView.canScrollVertically(direction) && !recyclerView.canScrollHorizontally(direction)) {
                return 0;
            }
            return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        }

        /**
         * Unlike the library, which on Lollipop and later also raises the dragged row's elevation,
         * this only translates the row.
         */
        @Override
        public void onChildDraw(android.graphics.Canvas c, com.android.internal.widget.RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        @Override
        public final int getMovementFlags(com.android.internal.widget.RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return getMovementFlags((RecyclerView) recyclerView, viewHolder);
        }

        @Override
        public final boolean onMove(com.android.internal.widget.RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return onMove((RecyclerView) recyclerView, viewHolder, target);
        }

        @Override
        public final void clearView(com.android.internal.widget.RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            clearView((RecyclerView) recyclerView, viewHolder);
        }
    }
}
