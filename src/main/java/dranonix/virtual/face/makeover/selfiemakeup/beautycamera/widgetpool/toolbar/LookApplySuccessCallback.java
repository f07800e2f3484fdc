/*
 * Runs after an intensity-driven style apply succeeds. It copies look identity from the toolbar's
 * current state onto the applied state and records the source id for events. It then informs the
 * toolbar, forwards any look extras to the host activity and pushes the current state to
 * MakeupStateManager before the base callback finishes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.google.common.util.concurrent.ListenableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;

import makeupstate.MakeupStateManager;

public class LookApplySuccessCallback extends MakeupLooksBottomToolbar.TaskCallback {
        public final LookApplyTask applyTask;

        public LookApplySuccessCallback(LookApplyTask lookApplyTask, boolean fromUserAction, ListenableFuture result) {
            // TaskCallback is an inner class of MakeupLooksBottomToolbar, so the enclosing toolbar
            // is reached through the task's callback chain and passed as the outer instance.
            lookApplyTask.applyCallback.listener.toolbar.super(fromUserAction, result);
            this.applyTask = lookApplyTask;
        }

        @Override
        public void onSuccess(@NonNull BeautifierTaskInfo info) {
            // Type, category, name and source id are copied from the toolbar's current state, so
            // the applied state matches it when onStateApplied receives it below.
            this.applyTask.makeupState.setLookType(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getLookType());
            this.applyTask.makeupState.setLookCategory(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getLookCategory());
            this.applyTask.makeupState.setLookName(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getLookName());
            this.applyTask.makeupState.setSourceId(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getSourceId());
            EventHelper.setSourceId(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getSourceId());
            MakeupLooksBottomToolbar.onStateApplied(this.applyTask.applyCallback.listener.toolbar, this.applyTask.makeupState);
            // Extras are forwarded only when present; a null value leaves the host activity
            // untouched.
            if (MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getLookExtras() != null) {
                this.applyTask.applyCallback.listener.toolbar.getHostActivity().applyLookExtras(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar).getLookExtras());
            }
            MakeupStateManager.INSTANCE.update(MakeupLooksBottomToolbar.getCurrentState(this.applyTask.applyCallback.listener.toolbar));
            super.onSuccess(info);
        }
    }
