/*
 * Runs 250 ms after a press on a list item, as scheduled by ItemTouchListener, unless the press
 * ended or moved away first. It ends the current gesture with a synthetic up event and opens the
 * menu for deletable items. It then replays a synthetic down event built from the same last event.
 */
package app.background;

import android.app.Activity;
import android.view.MotionEvent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.BackgroundItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import app.util.ActivityUtils;

public class LongPressRunnable implements Runnable {
    public final ItemTouchListener itemTouchListener;

    public LongPressRunnable(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    public final boolean hasValidItem() {
        // position is −1 until the first touch, so a press that was never recorded is rejected.
        final boolean valid = itemTouchListener.position >= 0;
        if (!valid) return false;
        final BackgroundItem.BaseItem item = BackgroundPanel.getAdapter(itemTouchListener.backgroundPanel).getItem(itemTouchListener.position);
        return item != null;
    }

    @Override
    public void run() {
        if (!hasValidItem()) return;
        final BackgroundItem.BaseItem item = BackgroundPanel.getAdapter(itemTouchListener.backgroundPanel).getItem(itemTouchListener.position);
        final boolean isValidPosition = itemTouchListener.position != -1;
        if (isValidPosition && item != null &&
                ActivityUtils.isAlive(itemTouchListener.backgroundPanel.getActivity()) &&
                ActivityUtils.isAttached(itemTouchListener.backgroundPanel)) {
            final Activity activity = itemTouchListener.backgroundPanel.getActivity();
            // Built from the last recorded event with the same down time and coordinates. Because
            // this runs only after the 250 ms delay, onItemTouch treats the up as a long press and
            // does not apply the item.
            final MotionEvent pseudoUp = MotionEvent.obtain(ItemTouchListener.getLastEvent(itemTouchListener).getDownTime(),
                    ItemTouchListener.getLastEvent(itemTouchListener).getEventTime(), MotionEvent.ACTION_UP,
                    ItemTouchListener.getLastEvent(itemTouchListener).getX(), ItemTouchListener.getLastEvent(itemTouchListener).getY(),
                    ItemTouchListener.getLastEvent(itemTouchListener).getMetaState());
            activity.dispatchTouchEvent(pseudoUp);
            pseudoUp.recycle();
            // Only downloaded free or premium items get the menu, and premium ones only for
            // premium users. For example, a downloaded premium item pressed by a non-premium user
            // gets no menu.
            boolean canApply = (item.getType() == BackgroundItem.Type.FREE ||
                    item.getType() == BackgroundItem.Type.PREMIUM) && item.isReady();
            canApply = canApply && (IAPInfo.getInstance().isPremium() || item.getType() == BackgroundItem.Type.FREE);
            if (canApply) {
                showArcMenu(64, item);
            }
            // The synthetic down restarts gesture tracking at the same spot, after the menu has
            // been requested.
            final MotionEvent pseudoDown = MotionEvent.obtain(ItemTouchListener.getLastEvent(itemTouchListener).getDownTime(),
                    ItemTouchListener.getLastEvent(itemTouchListener).getEventTime(), MotionEvent.ACTION_DOWN,
                    ItemTouchListener.getLastEvent(itemTouchListener).getX(), ItemTouchListener.getLastEvent(itemTouchListener).getY(),
                    ItemTouchListener.getLastEvent(itemTouchListener).getMetaState());
            activity.dispatchTouchEvent(pseudoDown);
            pseudoDown.recycle();
        }
    }

    public final void showArcMenu(int menuCommandId, BackgroundItem item) {
        // The menu needs EditViewActivity; in any other activity nothing is shown.
        if (itemTouchListener.backgroundPanel.getActivity() instanceof EditViewActivity) {
            ((EditViewActivity) itemTouchListener.backgroundPanel.getActivity()).setupPresetMenu(false, menuCommandId,
                    new ArcMenuListener(this, item));
        }
    }
}
