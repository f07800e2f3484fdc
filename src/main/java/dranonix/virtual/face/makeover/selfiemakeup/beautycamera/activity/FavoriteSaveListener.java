/*
 * Saves the current makeup as a favorite custom look when the bound view is clicked. A click first
 * runs the activity's face scan, and FaceScanCallback receives this listener. saveAsFavorite then
 * sends the saving-page event, shows a busy indicator and builds one chain whose steps run in this
 * order: drop the future from the activity's tracking, turn the bitmap into a custom look, close
 * the indicator, and then report success or log the failure. The activity takes every subscription
 * through addDisposable.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.BlushPanel;

import app.core.CloseableHolder;

import rxfutures.FutureSingles;

import app.helpers.ToastLogger;

import io.reactivex.SingleSource;

import reactive.ErrorHandler;

import makeupstate.MakeupStateManager;

public class FavoriteSaveListener implements View.OnClickListener {
    public final EditViewActivity activity;

    public FavoriteSaveListener(EditViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The scan subscription is registered with the activity, and its errors go to
        // ErrorHandler.DEFAULT instead of this class.
        activity.addDisposable(
                activity.scanFaceAsync(null)
                        .subscribe(new FaceScanCallback(this), ErrorHandler.DEFAULT)
        );
    }

    /**
     * A static bridge to saveAsFavorite for callers that hold only the listener.
     */
    public static void runSaveAsFavorite(FavoriteSaveListener listener) {
        listener.saveAsFavorite();
    }

    public final void saveAsFavorite() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ADD_TO_FAVORITE).send();

        // The holder is closed by a later step in the chain, after createCustomLook, so the
        // indicator stays up while the look is being added.
        final CloseableHolder holder = activity.showBusyIndicator(0, 0);
        final ListenableFuture<Bitmap> future = EditViewActivity.getMyLookThumbnail();
        // The tracking added here is undone by awaitSaveFuture, which is the first step of the
        // chain.
        activity.trackFuture(future);
        activity.addDisposable(
                FutureSingles.from(future, CallingThread.ANY)
                        .doAfterTerminate(() -> awaitSaveFuture(future))
                        .flatMap(FavoriteSaveListener::createCustomLook)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doAfterTerminate(holder::close)
                        .subscribe(this::onCustomLookSaved, FavoriteSaveListener::onCustomLookSaveError)
        );
    }


    /**
     * Nothing is awaited here; the method only removes the future that saveAsFavorite registered
     * with the activity.
     */
    private void awaitSaveFuture(ListenableFuture future) throws Exception {
        activity.removeFuture(future);
    }

    /**
     * A fresh GUID is passed as both of the first two arguments to addCustomLook. A new
     * MakeupState is built from the current state before the add starts, and onCustomLookAdded
     * later updates and stores that same object.
     */
    public static SingleSource<String> createCustomLook(Bitmap bitmap) throws Exception {
        String id = TemplateUtils.createGuid();
        final MakeupState makeupState = new MakeupState(MakeupStateManager.getCurrentState());
        return FutureSingles.from(
                PanelDataCenter.addCustomLook(
                        id,
                        id,
                        bitmap,
                        PanelDataCenter.SupportMode.EDIT,
                        makeupState.getMakeupInfo(),
                        true
                ),
                CallingThread.ANY
        ).observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(l -> onCustomLookAdded(makeupState, l));
    }

    /**
     * Runs once the add has produced a look ID. It registers the look with BlushPanel, marks the
     * state as a custom look that is unmodified and has the new GUID, writes it back to the state
     * store, and sets the apply-event fields to that look and to MY_LOOK.
     */
    public static void onCustomLookAdded(MakeupState makeupState, String lookID) throws Exception {
        Log.info("EDIT_SAVE_CUSTOM_LOOK_TAG", "PanelDataCenter.addCustomLook onSuccess lookID: " + lookID);
        BlushPanel.registerLook(lookID);
        makeupState.setCustomLook(true);
        makeupState.setModified(false);
        makeupState.setLookGuid(lookID);
        MakeupStateManager.getInstance().getStateStore().update(makeupState);

        YMKApplyBaseEvent.setLookGuid(lookID);
        YMKApplyBaseEvent.setFavoriteUse(YMKApplyBaseEvent.FavoriteUse.MY_LOOK);
    }

    /**
     * This is the last success step. It tells the activity, sets the favorite-added preference and
     * shows the confirmation toast.
     */
    private void onCustomLookSaved(String lookID) throws Exception {
        Log.info("EDIT_SAVE_CUSTOM_LOOK_TAG", "saveCustomLook onSuccess lookID: " + lookID);
        activity.onFavoriteLookSaved();
        PreferenceHelper.setFavoriteLookAdded(true);
        ToastLogger.show(R.string.favorite_added_to_look);
    }

    /**
     * A failed save is only logged; this handler shows no toast and does not notify the activity.
     */
    public static void onCustomLookSaveError(Throwable error) throws Exception {
        Log.error("EDIT_SAVE_CUSTOM_LOOK_TAG", "saveCustomLook onFailure: ", error);
    }

    /** After the face scan, the look is saved as the user's favourite. */
    public static final class FaceScanCallback implements io.reactivex.functions.Consumer<Object> {
        private final FavoriteSaveListener listener;

        public FaceScanCallback(FavoriteSaveListener listener) {
            this.listener = listener;
        }

        @Override
        public void accept(Object scanResult) {
            runSaveAsFavorite(listener);
        }
    }
}
