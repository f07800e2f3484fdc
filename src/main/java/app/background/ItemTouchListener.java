/*
 * Turns touches on list items into taps or long presses. A down records the time and schedules
 * LongPressRunnable after 250 ms. An up within 250 ms cancels that and applies the item, and
 * moving outside the row cancels the long press. The last event and position are kept for
 * LongPressRunnable to read.
 */
package app.background;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.BackgroundItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PagingAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PremiumPromptEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import app.util.ActivityUtils;

public class ItemTouchListener implements PagingAdapter.OnItemTouchListener {
    public final BackgroundPanel backgroundPanel;
    public int position;
    @SuppressWarnings("FieldCanBeLocal")
    public final Runnable longPressRunnable;
    public long pressTime;
    /**
     * LongPressRunnable reads the coordinates and times of this event to build its synthetic
     * events.
     */
    public MotionEvent lastEvent;

    public ItemTouchListener(BackgroundPanel backgroundPanel) {
        this.backgroundPanel = backgroundPanel;
        this.position = -1;
        this.longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onItemTouch(View view, MotionEvent event, int position) {
        MotionEvent previousEvent = lastEvent;
        lastEvent = MotionEvent.obtain(event);
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        this.position = position;
        boolean shouldIntercept = false;
        // Only the down event returns true; every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            view.postDelayed(longPressRunnable, 250L);
            shouldIntercept = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: a release after 180 ms is a tap; a release after 300 ms is a long press and
            // applies nothing.
            boolean longPress = System.currentTimeMillis() - pressTime >= 250L;
            if (!longPress) {
                view.removeCallbacks(longPressRunnable);
                final BackgroundItem.BaseItem item = BackgroundPanel.getAdapter(backgroundPanel).getItem(position);
                if (item != null) {
                    // Tapping the already selected premium-locked item as a non-premium user shows
                    // the look information and logs a prompt event instead of applying the item
                    // again.
                    if (position == BackgroundPanel.getAdapter(backgroundPanel).getSelectedPosition() && !IAPInfo.getInstance().isPremium() && item.isPremiumLocked()) {
                        final EditViewActivity activity = backgroundPanel.getEditActivity();
                        if (ActivityUtils.isAlive(activity) && activity.canApplyEdit()) {
                            activity.showLookInformation(null);
                            new PremiumPromptEvent.Builder().withPage("photoedit_background_panel").send();
                        }
                    } else {
                        BackgroundPanel.applyBackgroundItem(backgroundPanel, position, item);
                        if (item.getType() != BackgroundItem.Type.PHOTO_PICK) {
                            // After a tap, the next two items start downloading in the background;
                            // the photo-pick item skips this.
                            BackgroundPanel.prefetchNearby(backgroundPanel, position, 2, BackgroundPanel.getAdapter(backgroundPanel));
                        }
                    }
                }
            }
        } else {
            // A cancel action, or any other action once the pointer leaves the row's bounds
            // widened by the touch slop, cancels the long press.
            boolean isCancelEvent = event.getAction() == MotionEvent.ACTION_CANCEL || !isWithinBounds(view, event.getX(), event.getY(), ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
            if (isCancelEvent) {
                view.removeCallbacks(longPressRunnable);
            }
        }
        return shouldIntercept;
    }

    public final boolean isWithinBounds(View view, final float x, final float y, float offset) {
        // Example: a 100-pixel-wide row with a slop of 8 accepts x from −8 up to, but not
        // including, 108.
        return x >= -offset &&
                y >= -offset &&
                x < ((view.getRight() - view.getLeft()) + offset) &&
                y < ((view.getBottom() - view.getTop()) + offset);
    }

    public static int getPosition(ItemTouchListener listener) {
        return listener.position;
    }

    public static MotionEvent getLastEvent(ItemTouchListener listener) {
        return listener.lastEvent;
    }
}
