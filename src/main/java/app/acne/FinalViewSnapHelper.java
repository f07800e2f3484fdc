/*
 * Snaps a RecyclerView so that the child nearest a configurable pivot coordinate has its center
 * moved onto that pivot. It keeps the RecyclerView given to attachToRecyclerView and caches one OrientationHelper per
 * axis. A helper is rebuilt when it is null or when its layout manager differs from the given layout manager.
 * snapToPosition jumps to an adapter position, then on a later posted run scrolls that item's view
 * by the offset calculateDistanceToFinalSnap
 * computes. If the view holder is not ready yet, it retries once after 300 ms.
 */
package app.acne;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class FinalViewSnapHelper extends LinearSnapHelper{
    @Nullable
    public RecyclerView recyclerView;
    @Nullable
    public OrientationHelper verticalHelper;
    @Nullable
    public OrientationHelper horizontalHelper;
    /**
     * Defaults to 0 until setPivot is called; every distance below is measured against it.
     */
    public int pivot;

    public FinalViewSnapHelper() {
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null || this.horizontalHelper.getLayoutManager() != layoutManager) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.verticalHelper == null || this.verticalHelper.getLayoutManager() != layoutManager) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return this.verticalHelper;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = this.offsetFromCenter(targetView, this.getHorizontalHelper(layoutManager));
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = this.offsetFromCenter(targetView, this.getVerticalHelper(layoutManager));
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findClosestView(layoutManager, this.getVerticalHelper(layoutManager));
        } else {
            return layoutManager.canScrollHorizontally() ? findClosestView(layoutManager, this.getHorizontalHelper(layoutManager)) : null;
        }
    }

    /**
     * Adds half of the decorated size of view to its decorated start and subtracts pivot, rounding the result. With
     * 100 and 50 and a pivot of 200, this gives round(100 + 25 - 200) = -75.
     */
    public final int offsetFromCenter(@NonNull View view, OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(view);
        return Math.round(childStart + 0.5F * (float) helper.getDecoratedMeasurement(view) - (float) this.pivot);
    }

    @Nullable
    public final View findClosestView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);
                int center = childStart + helper.getDecoratedMeasurement(child) / 2;
                int absDistance = Math.abs(center - this.pivot);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }

            return closestChild;
        }
    }

    /**
     * Logs and does nothing when no RecyclerView has been set. scrollToPosition runs before the posted lookup so
     * that the target's view holder can exist by then.
     */
    public void snapToPosition(final int position) {
        if (recyclerView == null) {
            Log.log("FinalViewSnapHelper", "recyclerView null");
            return;
        }
        recyclerView.scrollToPosition(position);
        Globals.post(new Runnable() {
            // The second and last attempt; if the holder is still missing, nothing happens.
            private void b(int position1) {
                final RecyclerView.ViewHolder b0 = recyclerView.findViewHolderForAdapterPosition(position1);
                if (null != b0) {
                    scrollViewToCenter(b0.itemView);
                }
            }

            @Override
            public void run() {
                if (null == recyclerView) {
                    return;
                }
                final RecyclerView.ViewHolder b0 = recyclerView.findViewHolderForAdapterPosition(position);
                if (null == b0) {
                    // The view holder is not available yet; retry once after a delay.
                    Globals.postDelayed(() -> b(position), 300);
                    return;
                }
                scrollViewToCenter(b0.itemView);
            }
        });
    }

    /**
     * The offset is computed when the posted runnable runs, not when it is queued. It is skipped
     * if the RecyclerView or its layout manager is null at that point.
     */
    public final void scrollViewToCenter(final View view) {
        Globals.post(new Runnable() {
            @Override
            public void run() {
                if (null != recyclerView && null != recyclerView.getLayoutManager()) {
                    int[] ret = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), view);
                    recyclerView.smoothScrollBy(ret[0], ret[1]);
                }
            }
        });
    }

    public void setPivot(int pivot) {
        this.pivot = pivot;
    }
}
