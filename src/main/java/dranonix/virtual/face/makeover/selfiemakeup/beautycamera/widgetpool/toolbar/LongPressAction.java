/*
 * Runs when a press on a look cell lasts past the long-press delay. It checks that the pressed
 * look may show a menu, wraps the menu call between an injected up and down event, and opens the
 * preset menu with a request code chosen by the look's kind. It also performs the menu's favorite
 * actions: each sends a saving-page event and subscribes to PanelDataCenter, with the subscription
 * registered on the toolbar. All position and event data is read from the shared
 * LongPressTouchListener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import app.pellalia.LookImageViewHolder;
import app.pellalia.LookItems;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.util.Iterator;

import lifecycle.ActivityUtils;

import favorite.DeleteResult;

public class LongPressAction implements Runnable {
        public final LongPressTouchListener touchListener;

        public LongPressAction(LongPressTouchListener longPressTouchListener) {
            this.touchListener = longPressTouchListener;
        }

        @Override
        public void run() {
            if (canShowLongPressMenu()) {
                // A null view holder at the pressed position, a dead activity or a detached
                // fragment ends the action without a menu.
                LookImageViewHolder cell = LookItems.findViewHolder(this.touchListener.toolbar.lookListView, LongPressTouchListener.getPressedPosition(this.touchListener));
                Activity activity = this.touchListener.toolbar.getActivity();
                if (cell != null && ActivityUtils.isAlive(activity) && ActivityUtils.isAttached(this.touchListener.toolbar)) {
                    LookItems.PellaLia pellaLia = this.touchListener.toolbar.getLooksAdapter().getPellaLia(LongPressTouchListener.getPressedPosition(this.touchListener));
                    // Header items never get a menu, and neither do null items.
                    if (pellaLia != null && !pellaLia.isHeader()) {
                        // Cancel the pending press on the cell before the menu opens, then restart it afterwards
                        MotionEvent pseudoUp = MotionEvent.obtain(LongPressTouchListener.getLastEvent(this.touchListener).getDownTime(), LongPressTouchListener.getLastEvent(this.touchListener).getEventTime(), 1, LongPressTouchListener.getLastEvent(this.touchListener).getX(), LongPressTouchListener.getLastEvent(this.touchListener).getY(), LongPressTouchListener.getLastEvent(this.touchListener).getMetaState());
                        activity.dispatchTouchEvent(pseudoUp);
                        pseudoUp.recycle();
                        // Request codes by case. A custom look gets 96 when it is not built in and
                        // 64 when it is. An unlocked ad-unlockable look gets 64. A look that is
                        // not downloading gets 32 if it is neither paid nor ad-unlockable, or if
                        // the user is subscribed. Anything else gets no menu but still receives
                        // both injected events.
                        if (this.touchListener.toolbar.getLooksAdapter().isCustomLook(LongPressTouchListener.getPressedPosition(this.touchListener))) {
                            showLookMenu(!this.touchListener.toolbar.getLooksAdapter().isBuiltInLook(LongPressTouchListener.getPressedPosition(this.touchListener)) ? 96 : 64);
                        } else if (pellaLia.isAdUnlockable() && hasUnlockedLook(pellaLia)) {
                            showLookMenu(64);
                        } else if (!cell.isDownloadingState() && (!pellaLia.isPaid() && !pellaLia.isAdUnlockable() || IAPInfo.getInstance().isSubscribed())) {
                            showLookMenu(32);
                        }
                        // Action 0 is ACTION_DOWN and action 1 above is ACTION_UP; both copy the
                        // down time, event time, coordinates and meta state of the last event the
                        // listener saw.
                        MotionEvent pseudoDown = MotionEvent.obtain(LongPressTouchListener.getLastEvent(this.touchListener).getDownTime(), LongPressTouchListener.getLastEvent(this.touchListener).getEventTime(), 0, LongPressTouchListener.getLastEvent(this.touchListener).getX(), LongPressTouchListener.getLastEvent(this.touchListener).getY(), LongPressTouchListener.getLastEvent(this.touchListener).getMetaState());
                        activity.dispatchTouchEvent(pseudoDown);
                        pseudoDown.recycle();
                    }
                }
            }
        }

        public final boolean canShowLongPressMenu() {
            // Position -1 is the listener's initial value; both it and position 0 are always
            // refused.
            if (LongPressTouchListener.getPressedPosition(this.touchListener) == -1 || LongPressTouchListener.getPressedPosition(this.touchListener) == 0) {
                return false;
            }
            YMKPrimitiveData.PrimitiveLookData data = this.touchListener.toolbar.getLooksAdapter().getLookData(LongPressTouchListener.getPressedPosition(this.touchListener));
            // Looks that need a download must be downloaded first.
            if (!data.needsDownload() || data.isDownloaded()) {
                LookItems.PellaLia pellaLia = this.touchListener.toolbar.getLooksAdapter().getPellaLia(LongPressTouchListener.getPressedPosition(this.touchListener));
                // Premium looks need a subscription. Ad-unlockable looks then depend on
                // hasUnlockedLook. Others pass when they are not locked or are already downloaded;
                // for example, a locked look that is downloaded still passes.
                if (pellaLia == null || !pellaLia.isPremium() || IAPInfo.getInstance().isSubscribed()) {
                    return (pellaLia == null || !pellaLia.isAdUnlockable()) ? !data.isLocked().booleanValue() || data.isDownloaded().booleanValue() : hasUnlockedLook(pellaLia);
                }
                return false;
            }
            return false;
        }

        public final void addToFavorite() {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.LONG_PRESS_TO_FAVORITE).send();
            // The guid is read from the look at the pressed position when the menu action runs; an
            // empty guid skips the request, but the event is still sent.
            String lookId = this.touchListener.toolbar.getLooksAdapter().getLookData(LongPressTouchListener.getPressedPosition(this.touchListener)).getGuid();
            if (!TextUtils.isEmpty(lookId)) {
                MakeupLooksBottomToolbar.addDisposable(this.touchListener.toolbar, PanelDataCenter.addToFavorite(lookId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> this.onFavoriteAdded(lookId, result), e -> logAddFavoriteError(e)));
            }
        }

        /**
         * On success the toolbar is told which look was added.
         */
        private void onFavoriteAdded(String lookId, DeleteResult result) throws Exception {
            Log.debug("MakeupLooksBottomToolbar", "addToFavorite succeed favoriteLookInfo: " + result.getLookInfo());
            this.touchListener.toolbar.onAddedToFavorite(lookId);
        }

        public final void removeFromFavorite() {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.REMOVE_FROM_FAVORITE).send();
            String lookId = this.touchListener.toolbar.getLooksAdapter().getLookData(LongPressTouchListener.getPressedPosition(this.touchListener)).getGuid();
            if (!TextUtils.isEmpty(lookId)) {
                MakeupLooksBottomToolbar.addDisposable(this.touchListener.toolbar, PanelDataCenter.removeFromFavorite(lookId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> this.onFavoriteRemoved(lookId, result), e -> logRemoveFavoriteError(e)));
            }
        }

        private void onFavoriteRemoved(String lookId, Pair result) throws Exception {
            boolean z = true;
            // Both halves of the pair are read as Booleans, with null meaning false. The first is
            // the logged success flag, and both go to the toolbar.
            boolean success = result.first != null && ((Boolean) result.first).booleanValue();
            if (result.second == null || !((Boolean) result.second).booleanValue()) {
                z = false;
            }
            Log.debug("MakeupLooksBottomToolbar", "removeFromFavorite succeed: " + success);
            this.touchListener.toolbar.onRemovedFromFavorite(lookId, success, z);
        }

        /**
         * Subscribers always count as unlocked. Otherwise the look must be in the no-ad look ids
         * and be a LookGroup with at least one downloaded child; a plain item listed there still
         * returns false.
         */
        public final boolean hasUnlockedLook(LookItems.PellaLia pellaLia) {
            if (IAPInfo.getInstance().isSubscribed()) {
                return true;
            }
            boolean hasFreeTimeLook = false;
            if (PreferenceHelper.getNoAdLookIds().contains(pellaLia.getGuid()) && (pellaLia instanceof LookItems.LookGroup)) {
                Iterator<LookItems.PellaLia> it = ((LookItems.LookGroup) pellaLia).getChildren().iterator();
                while (it.hasNext()) {
                    if (it.next().getLookData().isDownloaded()) {
                        hasFreeTimeLook = true;
                        break;
                    }
                }
            }
            return hasFreeTimeLook;
        }

        public final void showLookMenu(int requestCode) {
            // The menu is only shown in EditViewActivity; in any other activity nothing happens.
            // The favorite flag is read now and fixed in the EditViewCallback.
            if (this.touchListener.toolbar.getActivity() instanceof EditViewActivity) {
                boolean isFavorite = this.touchListener.toolbar.getLooksAdapter().isFavorite(LongPressTouchListener.getPressedPosition(this.touchListener));
                ((EditViewActivity) this.touchListener.toolbar.getActivity()).setupPresetMenu(isFavorite, requestCode, new EditViewCallback(this, isFavorite));
            }
        }

        /**
         * Static bridges let EditViewCallback trigger the favorite actions.
         */
        public static void callRemoveFromFavorite(LongPressAction action) {
            action.removeFromFavorite();
        }

        public static void callAddToFavorite(LongPressAction action) {
            action.addToFavorite();
        }

        /**
         * Error handlers for the favorite subscriptions; they only log.
         */
        public static void logAddFavoriteError(Throwable e) throws Exception {
            Log.error("MakeupLooksBottomToolbar", "addToFavorite error: ", e);
        }

        public static void logRemoveFavoriteError(Throwable e) throws Exception {
            Log.error("MakeupLooksBottomToolbar", "removeFromFavorite error: ", e);
        }
    }
