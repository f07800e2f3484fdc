/*
 * Handles the menu shown after a long press on a background item, where the apply action deletes
 * the item. onApply asks PanelDataCenter which looks use the background. confirmDelete asks the
 * user only if some do, and deleteBackground removes it through DatabaseAccess.SCHEDULER and then
 * reloads the panel's list.
 */
package app.background;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.BackgroundItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import app.ui.DatabaseAccess;

import java.util.Collections;
import java.util.List;

import app.rx.ErrorHandler;

import app.util.ActivityUtils;
import app.util.CollectionUtils;

import widget.dialogs.AlertDialog;

public class ArcMenuListener implements EditViewActivity.PresetMenuCallback {
    public final LongPressRunnable longPressRunnable;
    public final BackgroundItem item;

    public ArcMenuListener(LongPressRunnable longPressRunnable, BackgroundItem item) {
        this.longPressRunnable = longPressRunnable;
        this.item = item;
    }

    @Override
    public void onPrepare() {
        Log.d("BackgroundPanel", "onArcHide");
    }

    @Override
    public void onApply() {
        Log.d("BackgroundPanel", "onArcDelete");
        // Only downloadable items can be deleted; other items are ignored.
        if (item instanceof BackgroundItem.DownloadItem) {
            final BackgroundItem.DownloadItem c13Item = (BackgroundItem.DownloadItem) item;
            final String bgGuid = c13Item.getGuid();
            longPressRunnable.itemTouchListener.backgroundPanel.addDisposable(PanelDataCenter.queryLooksUsingBackground(bgGuid)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(favoriteResponse -> confirmDelete(bgGuid, favoriteResponse), ErrorHandler.DEFAULT));
        }
    }

    @Override
    public void onFavoriteAdded() {
        Log.d("BackgroundPanel", "onArcAdd");
    }

    private void confirmDelete(String bgGuid, List<String> favoriteResponse) throws Exception {
        // The warning appears only while the activity is alive and some looks use the background.
        // Otherwise the background is deleted at once with an empty look list, and that includes
        // the case where the activity is gone.
        if (ActivityUtils.isAlive(longPressRunnable.itemTouchListener.backgroundPanel.getActivity()) && !CollectionUtils.isEmpty(favoriteResponse)) {
            new AlertDialog.Builder(longPressRunnable.itemTouchListener.backgroundPanel.getActivity())
                    .simpleStyle()
                    .setMessage(R.string.beautifier_download_delete_warning)
                    .setPositiveButton(R.string.btn_yes, (dialog, which) -> onDeleteConfirmed(bgGuid, favoriteResponse, dialog, which))
                    .setNegativeButton(R.string.btn_no, null)
                    .show();
        } else {
            deleteBackground(bgGuid, Collections.emptyList());
        }
    }

    private void onDeleteConfirmed(String bgGuid, List<String> favoriteResponse, DialogInterface dialog, int which) {
        deleteBackground(bgGuid, favoriteResponse);
    }

    public final void deleteBackground(String bgGuid, List<String> favoriteResponse) {
        // If the deleted background is the one applied, the original background is queued with
        // replace set, so pagingCallback applies it after the reload.
        if (TextUtils.equals(bgGuid, BackgroundPanel.getCurrentGuidStatic(longPressRunnable.itemTouchListener.backgroundPanel))) {
            BackgroundPanel.setCurrentBackground(longPressRunnable.itemTouchListener.backgroundPanel, new BackgroundPanel.BackgroundSetting("default_original_background", true));
        }

        // The adapter reload is chained after the database delete, so the list is rebuilt without
        // the removed item.
        final xt.a_2 deleteTask = xt.a_2.D(() -> deleteFromDatabase(bgGuid, favoriteResponse))
                .R(DatabaseAccess.SCHEDULER)
                .e(BackgroundPanel.getAdapter(longPressRunnable.itemTouchListener.backgroundPanel).reload(BackgroundPanel.hasCustomImageStatic(longPressRunnable.itemTouchListener.backgroundPanel)));
        longPressRunnable.itemTouchListener.backgroundPanel.addDisposable(deleteTask.P(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT));
    }

    public static void deleteFromDatabase(String bgGuid, List<String> favoriteResponse) {
        PanelDataCenter.deleteBackgrounds(Collections.singletonList(bgGuid), favoriteResponse);
    }
}
