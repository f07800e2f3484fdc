/*
 * Receives the look state loaded for an intensity change and stores it as the toolbar's base
 * state. If that state still belongs to the selected look, it builds an intensity-scaled state and
 * queues a LookApplyTask on the toolbar's executor.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.jniproxy.UILookParameters;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import android.util.Log;

import lifecycle.ActivityUtils;

import concurrent.AsyncCallback;

public class LookApplyCallback extends AsyncCallback<MakeupState> {
    public final LookSeekListener listener;
    public final int intensity;
    /**
     * True requests a final-quality render together with the look; false requests the look only.
     */
    public final boolean premium;
    public final ActivityUtils.ActivityContext activityContext;

    public LookApplyCallback(LookSeekListener lookSeekListener, int intensity, boolean premium, ActivityUtils.ActivityContext activityContext) {
        this.listener = lookSeekListener;
        this.intensity = intensity;
        this.premium = premium;
        this.activityContext = activityContext;
    }

    @Override
    public void onSuccess(MakeupState newLook) {
        MakeupLooksBottomToolbar.setBaseState(this.listener.toolbar, newLook);
        MakeupState startMakeupState = MakeupLooksBottomToolbar.getBaseState(this.listener.toolbar);
        // The load is asynchronous, so the selection may have changed meanwhile. The apply goes
        // ahead only when the base state's look guid equals the selected look's guid, ignoring
        // case, and nothing happens when either is null.
        if (startMakeupState.getLookGuid() != null && this.listener.toolbar.getLooksAdapter().getSelectedLookData() != null && startMakeupState.getLookGuid().equalsIgnoreCase(this.listener.toolbar.getLooksAdapter().getSelectedLookData().getGuid())) {
            UILookParameters parameters = VenusHelper.getLookParameters(startMakeupState);
            MakeupState state = VenusHelper.withLookParameters(startMakeupState, VenusHelper.getInstance().applyIntensity(parameters, this.intensity));
            // Face settings come from the current state rather than the loaded look, so an
            // intensity change keeps the user's face settings.
            state.setFaceSettings(MakeupLooksBottomToolbar.getCurrentState(this.listener.toolbar).getFaceSettings());
            state.setIntensity(this.intensity);
            // Look parameters are cleared unless the keep-settings toggle is checked; a null value
            // is left as it is.
            if (!(state.getLookParameters() == null || MakeupLooksBottomToolbar.getKeepSettingsToggle(this.listener.toolbar).isChecked())) {
                state.setLookParameters(null);
            }
            BeautifierTaskInfo info = this.premium ? BeautifierTaskInfo.builder().withFinalQuality().withLook().build() : BeautifierTaskInfo.builder().withLook().build();
            Stylist.StyleRequest request = new Stylist.StyleRequest.Builder(state, info).build();
            this.listener.toolbar.getExecutor().execute(ActivityUtils.wrapRunnable(this.activityContext, new LookApplyTask(this, request, state)));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // A failed load is logged and the intensity change is not applied.
        Log.e("LookApplyCallback", "Loading the look state failed", t);
    }
}
