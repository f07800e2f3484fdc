/*
 * Routes the result of a beautifier task into a CafImagePreparer. On success it passes the task's
 * image buffer to the preparer and then signals that the image is ready. On failure it logs the
 * throwable under the MakeupMenuBottomToolbar tag and signals failure instead. In onComplete it
 * closes the held CloseableHolder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.pf.common.utility.Log;

import app.core.CloseableHolder;

import zq.ResultCallback;

public class CafImageCallback
implements ResultCallback<BeautifierTaskInfo> {
    public final CafImagePreparer preparer;
    public final CloseableHolder holder;

    @Override
    public void onSuccess(BeautifierTaskInfo beautifierTaskInfo) {
        ImageBufferWrapper imageBuffer = beautifierTaskInfo.getImageBuffer();
        // The buffer is stored before onImageReady is called, so it is already in place when the
        // preparer is notified.
        CafImagePreparer.setImageBuffer(this.preparer, imageBuffer);
        CafImagePreparer.onImageReady(this.preparer);
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        Log.error("MakeupMenuBottomToolbar", "[prepareCafImageThenEnterPanel] prepare full effect image buffer failed", throwable);
        CafImagePreparer.onImageFailed(this.preparer);
    }

    public CafImageCallback(CafImagePreparer cafImagePreparer, CloseableHolder closeableHolder) {
        this.preparer = cafImagePreparer;
        this.holder = closeableHolder;
    }

    @Override
    public void onComplete() {
        // Closing the holder here, and not in onSuccess or onFailure, keeps the release in one
        // place whichever outcome occurred.
        this.holder.close();
    }
}
