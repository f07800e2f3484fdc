/*
 * Handles the end of a beautifier task by clearing the toolbar's current menu selection and
 * posting a panel-opening runnable to the edit activity. That runnable is wrapped by
 * ActivityUtils.guard with the activity context. All of this happens in onComplete and only while
 * the activity context is alive. The success and failure hooks do nothing. findNftIndex looks up a
 * menu index for the NFT makeup mode, and nftIndexOf exposes it to callers as a static.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.BaseMakeupItem;

import java.util.Iterator;

import kr.ActivityUtils;

import items.FlexibleItem;

import concurrent.AsyncCallback;

public class EnterPanelCallback extends AsyncCallback<BeautifierTaskInfo> {
    public final MakeupMenuBottomToolbar toolbar;
    public final ActivityUtils.ActivityContext activityContext;
    public final EditViewActivity activity;
    public final boolean isNft;
    public final Runnable onFinished;

    @Override
    public void onComplete() {
        // When the context is no longer alive, nothing is cleared and nothing is posted.
        if (this.activityContext.isAlive()) {
            // The selected position is cleared only if the menu view reports that position as
            // selected. An unselected position is left as it is.
            if (MakeupMenuBottomToolbar.getMenuView(this.toolbar).isPositionSelected(MakeupMenuBottomToolbar.getSelectedPosition(this.toolbar))) {
                MakeupMenuBottomToolbar.getMenuView(this.toolbar).clearPosition(MakeupMenuBottomToolbar.getSelectedPosition(this.toolbar));
            }
            // The runnable is posted to the activity, not run inline, and receives this callback
            // so it can read the stored toolbar, flag and runnable.
            this.activity.postAction(ActivityUtils.guard(this.activityContext, new PanelOpenRunnable(this)));
        }
    }

    // Index of the NFT menu entry, or the currently selected position when there is none.
    public final int findNftIndex() {
        Iterator iterator = MakeupMenuBottomToolbar.getMenuEntries(this.toolbar).iterator();
        while (iterator.hasNext()) {
            FlexibleItem item = (FlexibleItem)iterator.next();
            // Entries that are not BaseMakeupItem are skipped, and the first NFT entry found wins.
            // Example: for entries [A, B(NFT), C(NFT)] the result is 1.
            if (!((item instanceof BaseMakeupItem))) continue;
            if (((BaseMakeupItem)item).getMakeupMode() != MakeupMode.NFT) continue;
            return MakeupMenuBottomToolbar.getMenuEntries(this.toolbar).indexOf(item);
        }
        // Also reached when the entry list is empty.
        return MakeupMenuBottomToolbar.getSelectedPosition(this.toolbar);
    }

    @Override
    public void onFailure(Throwable throwable) {
    }

    @Override
    public void onSuccess(@Nullable BeautifierTaskInfo beautifierTaskInfo) {
    }

    public EnterPanelCallback(MakeupMenuBottomToolbar makeupMenuBottomToolbar, ActivityUtils.ActivityContext activityContext, EditViewActivity editViewActivity, boolean bl, Runnable runnable) {
        this.toolbar = makeupMenuBottomToolbar;
        this.activityContext = activityContext;
        this.activity = editViewActivity;
        this.isNft = bl;
        this.onFinished = runnable;
    }

    public static int nftIndexOf(EnterPanelCallback enterPanelCallback) {
        return enterPanelCallback.findNftIndex();
    }
}
