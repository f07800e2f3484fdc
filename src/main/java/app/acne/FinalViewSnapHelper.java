/*
 * Snaps a RecyclerView so that the child nearest a configurable pivot coordinate has its center
 * moved onto that pivot. It keeps the RecyclerView given to b and caches one OrientationHelper per
 * axis. A helper is rebuilt when it is null or when its k() differs from the given layout manager.
 * snapToPosition jumps to an adapter position, then on a later posted run scrolls that item's view
 * by the offset c computes. If the view holder is not ready yet, it retries once after 300 ms.
 */
package app.acne;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p_2;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class FinalViewSnapHelper extends p_2{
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
        if (this.horizontalHelper == null || this.horizontalHelper.k() != layoutManager) {
            this.horizontalHelper = OrientationHelper.a(layoutManager);
        }

        return this.horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.verticalHelper == null || this.verticalHelper.k() != layoutManager) {
            this.verticalHelper = OrientationHelper.c(layoutManager);
        }

        return this.verticalHelper;
    }

    @Override
    public void b(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.b(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public int[] c(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.s()) {
            out[0] = this.offsetFromCenter(targetView, this.getHorizontalHelper(layoutManager));
        }

        if (layoutManager.t()) {
            out[1] = this.offsetFromCenter(targetView, this.getVerticalHelper(layoutManager));
        }

        return out;
    }

    @Override
    public View h(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.t()) {
            return findClosestView(layoutManager, this.getVerticalHelper(layoutManager));
        } else {
            return layoutManager.s() ? findClosestView(layoutManager, this.getHorizontalHelper(layoutManager)) : null;
        }
    }

    /**
     * Adds half of helper.e(view) to helper.g(view) and subtracts pivot, rounding the result. With
     * 100 and 50 and a pivot of 200, this gives round(100 + 25 - 200) = -75.
     */
    public final int offsetFromCenter(@NonNull View view, OrientationHelper helper) {
        int childStart = helper.g(view);
        return Math.round(childStart + 0.5F * (float) helper.e(view) - (float) this.pivot);
    }

    @Nullable
    public final View findClosestView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.T();
        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.S(i);
                int childStart = helper.g(child);
                int center = childStart + helper.e(child) / 2;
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
     * Logs and does nothing when no RecyclerView has been set. n1 runs before the posted lookup so
     * that the target's view holder can exist by then.
     */
    public void snapToPosition(final int position) {
        if (recyclerView == null) {
            Log.log("FinalViewSnapHelper", "recyclerView null");
            return;
        }
        recyclerView.n1(position);
        Globals.post(new Runnable() {
            // The second and last attempt; if the holder is still missing, nothing happens.
            private void b(int position1) {
                final RecyclerView.ViewHolder b0 = recyclerView.Z(position1);
                if (null != b0) {
                    scrollViewToCenter(b0.itemView);
                }
            }

            @Override
            public void run() {
                if (null == recyclerView) {
                    return;
                }
                final RecyclerView.ViewHolder b0 = recyclerView.Z(position);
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
                    int[] ret = c(recyclerView.getLayoutManager(), view);
                    recyclerView.r1(ret[0], ret[1]);
                }
            }
        });
    }

    public void setPivot(int pivot) {
        this.pivot = pivot;
    }
}
