/*
 * Keeps DefaultItemAnimator's add, remove, move and change animations and only changes their
 * timing curve: each override lets the super call queue the animation, then sets the interpolator
 * on the row view's ViewPropertyAnimator, which is kept per view, so the queued animation runs
 * with it once pending animations start.
 */
package app.helpers;

import android.animation.TimeInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** The list's item animations (adding, removing, moving, changing rows), paced by one interpolator. */
public class LinearItemAnimator extends DefaultItemAnimator {
    private final TimeInterpolator interpolator;

    public LinearItemAnimator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The super call's result says whether pending animations must be run; it is returned
        // unchanged.
        boolean pending = super.animateAdd(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateRemove(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        boolean pending = super.animateMove(holder, fromX, fromY, toX, toY);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        boolean pending = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        oldHolder.itemView.animate().setInterpolator(interpolator);
        // Skips a missing new holder, and a row changed in place, whose view was already set
        // above.
        if (newHolder != null && newHolder != oldHolder) {
            newHolder.itemView.animate().setInterpolator(interpolator);
        }
        return pending;
    }
}
