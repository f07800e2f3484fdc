/*
 * Runs as a delayed Runnable after a touch goes down on a look item and, if the press is still
 * valid, opens the favorite menu on a CameraCtrl host for that item. Purchasable items first go
 * through a purchase check whose result picks the menu's preview mode. Menu choices come back
 * through EffectActionCallback, which calls the static forwarders to add or remove the favorite.
 * Every subscription is handed to the panel through addDisposable, and the shared TouchHandler
 * supplies the pressed position and the last touch event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.pf.common.utility.Log;

import errors.ErrorHandler;
import favorite.DeleteResult;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import lifecycle.ActivityUtils;
import scheduling.AppSchedulers;

import io.reactivex.Single;

public class LongPressTask implements Runnable {
    public final TouchHandler touchHandler;

    public LongPressTask(TouchHandler touchHandlerVar) {
        this.touchHandler = touchHandlerVar;
    }

    @Override
    public void run() {
        // canRun reads the adapter when the task fires, after the long-press delay, so it sees the
        // current item at the pressed position.
        if (canRun()) {
            final LookEffectItem.PellaLiaBase item = LookEffectPanel.getAdapter(this.touchHandler.panel).getItemAt(TouchHandler.getPressedPosition(this.touchHandler));
            // The activity and the fragment must both still be valid, since the task may fire
            // after the panel is gone.
            if (TouchHandler.getPressedPosition(this.touchHandler) != -1 && item != null && ActivityUtils.isActivityValid(this.touchHandler.panel.getActivity()) && ActivityUtils.isFragmentValid(this.touchHandler.panel)) {
                Activity activity = this.touchHandler.panel.getActivity();
                // Replay the last touch as an up event, then again as a down event below.
                activity.dispatchTouchEvent(MotionEvent.obtain(TouchHandler.getLastEvent(this.touchHandler).getDownTime(), TouchHandler.getLastEvent(this.touchHandler).getEventTime(), 1, TouchHandler.getLastEvent(this.touchHandler).getX(), TouchHandler.getLastEvent(this.touchHandler).getY(), TouchHandler.getLastEvent(this.touchHandler).getMetaState()));
                // Items that are not purchasable, or any item when EventUnit.isFromEvent is true
                // for the activity's intent, skip the purchase check and open the menu with mode
                // 32, but only if the item has not been previewed yet.
                if (!item.isPurchasable() || EventUnit.isFromEvent(activity.getIntent())) {
                    if (!item.isPreviewed()) {
                        requestEffect(32, item);
                    }
                } else {
                    // The purchase check's Boolean goes to onPurchaseCheck, which opens the menu
                    // later; errors go to ErrorHandler.DEFAULT.
                    this.touchHandler.panel.addDisposable(PanelDataCenter.checkPurchase(item).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(bool -> onPurchaseCheck(item, bool), ErrorHandler.DEFAULT));
                }
                activity.dispatchTouchEvent(MotionEvent.obtain(TouchHandler.getLastEvent(this.touchHandler).getDownTime(), TouchHandler.getLastEvent(this.touchHandler).getEventTime(), 0, TouchHandler.getLastEvent(this.touchHandler).getX(), TouchHandler.getLastEvent(this.touchHandler).getY(), TouchHandler.getLastEvent(this.touchHandler).getMetaState()));
            }
        }
    }

    /**
     * Syncs the favorite state of one look by id; it is called only from the lambda in
     * checkAndRetry, and its result reaches onCheckResult.
     */
    public static Boolean queryFavorite(LookEffectItem item) throws Exception {
        return PanelDataCenter.syncFavoriteLook(item.getId(), NetworkTaskManager.getInstance());
    }

    public final boolean canRun() {
        boolean z = false;
        // -1 means no item is pressed, and position 0 never opens the menu; for example a press on
        // position 3 goes on to the item check.
        if (TouchHandler.getPressedPosition(this.touchHandler) == -1 || TouchHandler.getPressedPosition(this.touchHandler) == 0) {
            return false;
        }
        LookEffectItem.PellaLiaBase item = LookEffectPanel.getAdapter(this.touchHandler.panel).getItemAt(TouchHandler.getPressedPosition(this.touchHandler));
        if (item != null && item.isAvailable()) {
            z = true;
        }
        return z;
    }

    public final void addFavorite(final LookEffectItem item) {
        // The analytics event is sent before the id check, so it is sent even when no request
        // follows.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.LONG_PRESS_TO_FAVORITE, LookEffectPanel.getLiveCamSource(this.touchHandler.panel).getSourceType(), LookEffectPanel.getLiveCamTarget(this.touchHandler.panel).getTargetType()).send();
        String id = item.getId();
        if (!TextUtils.isEmpty(id)) {
            // Only a successful add changes state, through onAddSuccess; a failure is only logged.
            this.touchHandler.panel.addDisposable(PanelDataCenter.addToFavorite(id).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(info -> onAddSuccess(item, info), th -> LongPressTask.logAddError(th)));
        }
    }

    public final void removeFavorite(final LookEffectItem item) {
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.REMOVE_FROM_FAVORITE, LookEffectPanel.getRemoveSource(this.touchHandler.panel).getSourceType(), LookEffectPanel.getRemoveTarget(this.touchHandler.panel).getTargetType()).send();
        String id = item.getId();
        if (!TextUtils.isEmpty(id)) {
            this.touchHandler.panel.addDisposable(PanelDataCenter.removeFromFavorite(id).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(pair -> onRemoveSuccess(item, pair), th -> LongPressTask.logRemoveError(th)));
        }
    }

    private void onAddSuccess(LookEffectItem item, DeleteResult info) throws Exception {
        Log.debug("LookEffectPanel", "addToFavorite succeed favoriteLookInfo: " + info.getLookInfo());
        item.setFavorite(true);
        setFavoriteMode(true);
        LookEffectPanel.updateFavoriteState(this.touchHandler.panel, item);
        savePreferences();
    }

    public final void savePreferences() {
        PreferenceHelper.setHasFavoriteLook(true);
        PreferenceHelper.setFavoriteLookChanged(true);
    }

    public final void setFavoriteMode(boolean z) {
        this.touchHandler.panel.setFavoriteVisible(z);
        LookEffectPanel.getAdapter(this.touchHandler.panel).notifyDataSetChanged();
    }

    private void onRemoveSuccess(LookEffectItem item, Pair<Boolean, Boolean> pair) throws Exception {
        boolean z = true;
        // A null in either half of the pair counts as false. For example (true, null) marks the
        // item as not favorite and, outside favorite mode, only rebinds the adapter; (false,
        // anything) changes nothing but the log.
        boolean z2 = pair.first != null && ((Boolean) pair.first).booleanValue();
        if (pair.second == null || !((Boolean) pair.second).booleanValue()) {
            z = false;
        }
        Log.debug("LookEffectPanel", "removeFromFavorite succeed: " + z2);
        if (z2) {
            item.setFavorite(false);
            // In favorite mode the row is removed from the list; otherwise a true second value
            // hides the favorite view and a false one just rebinds the rows.
            if (this.touchHandler.panel.isFavoriteMode()) {
                onFavoriteRemoved(TouchHandler.getPressedPosition(this.touchHandler));
            } else if (z) {
                setFavoriteMode(false);
            } else {
                LookEffectPanel.getAdapter(this.touchHandler.panel).notifyDataSetChanged();
            }
            LookEffectPanel.updateFavoriteState(this.touchHandler.panel, item);
        }
    }

    public final void onFavoriteRemoved(int position) {
        // The selected position is read before removeItem so it can be compared with the removed
        // index.
        int selectedItemPos = LookEffectPanel.getAdapter(this.touchHandler.panel).getSelectedPosition();
        Log.debug("LookEffectPanel", "Favorite remove position:" + position + ", selected position:" + selectedItemPos);
        try {
            LookEffectPanel.getAdapter(this.touchHandler.panel).removeItem(position);
            resetSelection();
            if (selectedItemPos == position) {
                // If the removed row was the selected one, the selection moves to position 0.
                LookEffectPanel.selectItem(this.touchHandler.panel, 0, false, true);
            }
        } catch (Throwable throwable) {
            // Whether the removal succeeds or throws, refreshPanelState runs afterwards when an
            // effect is selected; the inner catch rethrows only a failure of the logging call,
            // after the same refresh.
            try {
                Log.warn("LookEffectPanel", "onFavoriteRemoved error: ", throwable);
            } catch (Throwable throwable2) {
                if (LookEffectPanel.getAdapter(this.touchHandler.panel).isEffectSelected()) {
                    this.touchHandler.panel.refreshPanelState();
                }
                throw throwable2;
            }
            if (!LookEffectPanel.getAdapter(this.touchHandler.panel).isEffectSelected()) {
                return;
            }
            this.touchHandler.panel.refreshPanelState();
            return;
        }
        if (!LookEffectPanel.getAdapter(this.touchHandler.panel).isEffectSelected()) {
            return;
        }
        this.touchHandler.panel.refreshPanelState();
    }

    public final void resetSelection() {
        LookEffectPanel.getToggleView(this.touchHandler.panel).setActive(false);
        LookEffectPanel.getPreviewView(this.touchHandler.panel).setHighlighted(false);
    }

    private void onPurchaseCheck(LookEffectItem.PellaLiaBase item, Boolean canPreviewFace) throws Exception {
        // A true result opens the menu with mode 64, a false one with mode 96.
        requestEffect(canPreviewFace.booleanValue() ? 64 : 96, item);
    }

    public final void requestEffect(int previewMode, LookEffectItem item) {
        // The menu is shown only when the host is a CameraCtrl; any other host gets no menu and no
        // callbacks.
        if (LookEffectPanel.getHost(this.touchHandler.panel) instanceof CameraCtrl) {
            boolean isFavorite = item.isFavorite();
            ((CameraCtrl) LookEffectPanel.getHostObject(this.touchHandler.panel)).showFavoriteMenu(isFavorite, previewMode, new EffectActionCallback(this, isFavorite, item), new Runnable() {
                public void run() {
                    LongPressTask.this.checkAndRetry(item);
                }
            });
        }
    }

    private void checkAndRetry(final LookEffectItem item) {
        if (LookEffectPanel.isPanelEnabled(this.touchHandler.panel) && ActivityUtils.of(this.touchHandler.panel.getActivity()).isReady()) {
            // queryFavorite runs in a chain given AppSchedulers.BACKGROUND; its Boolean goes to
            // onCheckResult and errors to ErrorHandler.DEFAULT.
            this.touchHandler.panel.addDisposable(Single.fromCallable(() -> LongPressTask.queryFavorite(item)).subscribeOn(AppSchedulers.BACKGROUND).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(bool -> onCheckResult(bool), ErrorHandler.DEFAULT));
        }
    }

    private void onCheckResult(Boolean success) throws Exception {
        if (!success.booleanValue()) {
            // A false sync result shows the panel's tip with the arguments 2000 and false; a true
            // result shows nothing.
            LookEffectPanel.getTipController(this.touchHandler.panel).show(this.touchHandler.panel.getActivity(), 2000, false);
        }
    }

    /**
     * EffectActionCallback calls these two forwarders with its stored task and item.
     */
    public static void requestRemoveFavorite(LongPressTask task, LookEffectItem item) {
        task.removeFavorite(item);
    }

    public static void requestAddFavorite(LongPressTask task, LookEffectItem item) {
        task.addFavorite(item);
    }

    public static void logAddError(Throwable th) throws Exception {
        Log.error("LookEffectPanel", "addToFavorite error: ", th);
    }

    public static void logRemoveError(Throwable th) throws Exception {
        Log.error("LookEffectPanel", "removeFromFavorite error: ", th);
    }
}
