/*
 * Runnable that sends one prepared style request to Stylist and attaches a
 * LookApplySuccessCallback to the result, holding the toolbar's apply lock while it checks state
 * and submits.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.google.common.util.concurrent.ListenableFuture;

import lifecycle.ActivityUtils;

import concurrent.Futures2;

public class LookApplyTask implements Runnable {
        public final LookApplyCallback applyCallback;
        public final Stylist.StyleRequest request;
        public final MakeupState makeupState;

        public LookApplyTask(LookApplyCallback lookApplyCallback, Stylist.StyleRequest request, MakeupState makeupState) {
            this.applyCallback = lookApplyCallback;
            this.request = request;
            this.makeupState = makeupState;
        }

        @Override
        public void run() {
            // Submissions from concurrent tasks run one at a time under this lock. The release and
            // activity checks run inside it, so a toolbar released meanwhile gets no new request
            // and the task is dropped silently.
            synchronized (MakeupLooksBottomToolbar.getApplyLock(this.applyCallback.listener.toolbar)) {
                if (!MakeupLooksBottomToolbar.isReleased(this.applyCallback.listener.toolbar) && ActivityUtils.isAlive(this.applyCallback.listener.toolbar.getHostActivity())) {
                    ListenableFuture f = Stylist.getInstance().applyStyle(this.request);
                    Futures2.addCallback(f, new LookApplySuccessCallback(this, true, f));
                }
            }
        }
    }
