/*
 * Opens the face-switcher dialog over the current photo once the pan-zoom viewer is ready. The
 * dialog is created and returned right away. Its image, listener and display are applied later in
 * a callback on the main thread. The image is either the caller's bitmap or, when that is
 * unusable, the current session's image buffer, which is fetched asynchronously. Buffer failures
 * are reported and reset the shared StatusManager.
 */
package app.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.FaceSwitcherDialog;

import app.ui.BufferCallback;

import kr.ActivityUtils;

import zq.AsyncCallback;
import zq.Futures2;

public final class FaceSwitcherUtils {
    @Nullable
    public static FaceSwitcherDialog showSwitcher(final Activity activity, @Nullable final Bitmap initialBitmap, final FaceSwitcherDialog.Listener l) {
        final GLPanZoomView panZoomView = activity.findViewById(R.id.glPanZoomViewer);
        if (panZoomView == null || panZoomView.getViewerInfo() == null) {
            // The pan-zoom viewer is missing or not set up yet.
            return null;
        }
        final FaceSwitcherDialog dialog = new FaceSwitcherDialog(activity);
        // The guard ties the callback to the activity's lifetime, and the ready future's Boolean
        // result is not read. Delivery is on the main thread because the dialog is touched there.
        Futures2.addCallback(panZoomView.getReadyFuture(), ActivityUtils.guard(ActivityUtils.of(activity), new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean result) {
                // A recycled bitmap cannot be drawn, so it is treated like a missing one and the
                // session buffer is loaded instead.
                if (initialBitmap == null || initialBitmap.isRecycled()) {
                    StatusManager.getInstance().getSessionManager().getCurrentSession().getBufferAsync(new BufferCallback<ImageBufferWrapper, Void, Void>() {
                        @Override
                        public void onCancelled(Void param) {
                            Log.report("FaceSwitcherUtils", "openSwitcher", new Throwable("get Session Buffer cancelled"));
                            StatusManager.getInstance().reset();
                        }

                        @Override
                        public void onSuccess(ImageBufferWrapper imageBufferWrapper) {
                            // Both the wrapper and its inner buffer must be present before
                            // toBitmap; either being null counts as a failure.
                            if (imageBufferWrapper == null || imageBufferWrapper.getImageBuffer() == null) {
                                Log.report("FaceSwitcherUtils", "openSwitcher", new Throwable("get Session Buffer null"));
                                StatusManager.getInstance().reset();
                                return;
                            }

                            dialog.setImage(imageBufferWrapper.toBitmap());
                        }

                        @Override
                        public void onFailure(Void param) {
                            Log.report("FaceSwitcherUtils", "openSwitcher", new Throwable("get Session Buffer failed"));
                            StatusManager.getInstance().reset();
                        }
                    });
                } else {
                    dialog.setImage(initialBitmap);
                }
                // This runs right after the async buffer request is started, so the dialog is
                // shown before the session image arrives. setImage then fills it in later.
                dialog.setListener(l);
                dialog.show();
            }
        }), CallingThread.MAIN);
        return dialog;
    }
}
