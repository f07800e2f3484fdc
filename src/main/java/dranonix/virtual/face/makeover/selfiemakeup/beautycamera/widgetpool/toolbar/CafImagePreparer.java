package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

/**
 * Prepares the full-effect image before a panel opens: once the render hands the image over the
 * panel is entered, and when the render fails the fallback runs instead.
 */
public class CafImagePreparer {
    private final Runnable enterPanel;
    private final Runnable fallback;
    private ImageBufferWrapper imageBuffer;

    public CafImagePreparer(Runnable enterPanel, Runnable fallback) {
        this.enterPanel = enterPanel;
        this.fallback = fallback;
    }

    public ImageBufferWrapper getImageBuffer() {
        return imageBuffer;
    }

    public static void setImageBuffer(CafImagePreparer preparer, ImageBufferWrapper imageBuffer) {
        preparer.imageBuffer = imageBuffer;
    }

    public static void onImageReady(CafImagePreparer preparer) {
        preparer.enterPanel.run();
    }

    public static void onImageFailed(CafImagePreparer preparer) {
        preparer.imageBuffer = null;
        preparer.fallback.run();
    }
}
