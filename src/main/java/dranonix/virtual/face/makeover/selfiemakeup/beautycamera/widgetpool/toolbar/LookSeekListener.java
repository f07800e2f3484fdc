/*
 * Turns user moves of the intensity seek bar into look applies. It picks where the base look state
 * comes from, then hands that state to a LookApplyCallback bound to the fragment and activity
 * context.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.text.TextUtils;
import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;

import lifecycle.ActivityUtils;

import app.helpers.LookBindingUtils;

import concurrent.Futures2;

public class LookSeekListener extends SeekBarUnit.SeekListener {
    public final MakeupLooksBottomToolbar toolbar;

    public LookSeekListener(MakeupLooksBottomToolbar makeupLooksBottomToolbar, View resetBtn) {
        super(resetBtn);
        this.toolbar = makeupLooksBottomToolbar;
    }

    @Override
    public boolean isActive() {
        // The seek bar counts as active only while the toolbar has intensity enabled.
        return MakeupLooksBottomToolbar.isIntensityEnabled(this.toolbar);
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser, boolean trackingTouch) {
        // Programmatic progress changes are ignored. A user change is marked on YMKApplyBaseEvent
        // and applied, with premium true once the touch is no longer being tracked.
        if (fromUser) {
            YMKApplyBaseEvent.markIntensityChanged();
            applySeekLook(progress, !trackingTouch);
        }
    }

    public final void applySeekLook(int intensity, boolean premium) {
        ListenableFuture future;
        MakeupLooksBottomToolbar.setIntensityChanged(this.toolbar, true);
        String effectId = MakeupLooksBottomToolbar.getCurrentState(this.toolbar).getLookGuid();
        // Three sources, checked in order. If the current look guid is non-empty and differs from
        // the base state's, that look is loaded (current A, base B loads A). Otherwise, if a
        // default guid exists and the base has none, the default is loaded. Otherwise the base
        // state is reused as an already-completed future.
        if (!TextUtils.isEmpty(effectId) && !effectId.equals(MakeupLooksBottomToolbar.getBaseState(this.toolbar).getLookGuid())) {
            future = LookBindingUtils.loadMakeupState(effectId);
        } else if (!TextUtils.isEmpty(MakeupLooksBottomToolbar.getDefaultLookGuid(this.toolbar)) && TextUtils.isEmpty(MakeupLooksBottomToolbar.getBaseState(this.toolbar).getLookGuid())) {
            future = LookBindingUtils.loadMakeupState(MakeupLooksBottomToolbar.getDefaultLookGuid(this.toolbar));
        } else {
            future = Futures.immediateFuture(MakeupLooksBottomToolbar.getBaseState(this.toolbar));
        }
        ActivityUtils.ActivityContext context = ActivityUtils.combine(ActivityUtils.forFragment(this.toolbar), ActivityUtils.forActivity(this.toolbar.getActivity()));
        Futures2.addCallback(future, ActivityUtils.wrapCallback(context, new LookApplyCallback(this, intensity, premium, context)));
    }
}
