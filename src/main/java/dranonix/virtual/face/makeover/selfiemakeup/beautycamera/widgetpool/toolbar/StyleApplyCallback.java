/*
 * Finishes a full look apply. On success it starts loading the look's panel data, runs any pending
 * reset, and stores and publishes the applied state. It then updates the panels, look parameters,
 * selection and details in the toolbar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import app.helpers.LookBindingUtils;

import errors.ErrorHandler;

import app.tracing.Tracer;

public class StyleApplyCallback extends MakeupLooksBottomToolbar.TaskCallback {
    public final MakeupLooksBottomToolbar toolbar;
    public final MakeupState makeupState;
    public final boolean skipPanelUpdate;
    public final boolean showPrompt;
    public final String lookId;

    public StyleApplyCallback(MakeupLooksBottomToolbar makeupLooksBottomToolbar, ListenableFuture result, MakeupState makeupState, boolean skipPanelUpdate, boolean showPrompt, String lookId) {
        // TaskCallback is an inner class of the toolbar, so the toolbar is given as the outer
        // instance.
        makeupLooksBottomToolbar.super(result);
        this.toolbar = makeupLooksBottomToolbar;
        this.makeupState = makeupState;
        this.skipPanelUpdate = skipPanelUpdate;
        this.showPrompt = showPrompt;
        this.lookId = lookId;
    }

    @Override
    public void onSuccess(@NonNull BeautifierTaskInfo info) {
        Tracer.Section perfEvent = Tracer.begin("MakeupLooksBottomToolbar", "applyLook(style)::onSuccess");
        // Panel data loads in the background; it is started first and arrives later on the UI
        // thread, independent of the steps below.
        loadPanelData();
        if (MakeupLooksBottomToolbar.hasPendingReset(this.toolbar)) {
            MakeupLooksBottomToolbar.performPendingReset(this.toolbar);
        }
        // The state is stored, announced to Stylist and set on StatusManager before onStateApplied
        // and the base onSuccess run.
        LookBindingUtils.storeMakeupState(this.makeupState);
        Stylist.getInstance().notifyStyleApplied();
        StatusManager.getInstance().setMakeupState(this.makeupState);
        MakeupLooksBottomToolbar.onStateApplied(this.toolbar, this.makeupState);
        super.onSuccess(info);
        // The trace section covers only the steps up to the base onSuccess.
        perfEvent.close();
        MakeupLooksBottomToolbar.onLookApplied(this.toolbar);
        // skipPanelUpdate suppresses the panel refresh; otherwise the prompt flag and whether look
        // parameters exist are passed on.
        if (!this.skipPanelUpdate) {
            MakeupLooksBottomToolbar.updatePanels(this.toolbar, this.showPrompt, this.makeupState.getLookParameters() != null);
        }
        this.toolbar.getHostActivity().updateLookParameters(this.makeupState.getLookParameters());
        // The look is selected by id, and its details are shown for the adapter entry at that id's
        // index.
        MakeupLooksBottomToolbar.selectLook(this.toolbar, this.lookId, true);
        this.toolbar.showLookDetails(this.toolbar.looksAdapter.getLookData(MakeupLooksBottomToolbar.indexOfLook(this.toolbar, this.lookId)));
    }

    public final void loadPanelData() {
        // The subscription is registered with the toolbar's disposables; loaded data goes to
        // onPanelDataLoaded and errors go to ErrorHandler.DEFAULT.
        MakeupLooksBottomToolbar.addDisposable(this.toolbar, PanelDataCenter.loadLookData(this.lookId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(data -> this.onPanelDataLoaded(data), ErrorHandler.DEFAULT));
    }

    private void applyPanelData(YMKPrimitiveData.PrimitiveLookData data) {
        MakeupLooksBottomToolbar.setPanelData(this.toolbar, PanelDataCenter.toPanelData(data));
    }

    private void onPanelDataLoaded(YMKPrimitiveData.PrimitiveLookData data) throws Exception {
        // Null data is dropped; otherwise the data is converted to panel data and set on the UI
        // thread.
        if (data != null) {
            Globals.runOnUiThread(() -> this.applyPanelData(data));
        }
    }
}
