// Stand-in for the native face engine's wig layer, which draws a wig over the face in the photo
// and lets the user warp it. It draws nothing: it keeps the wig view it is given, whether the wig
// is switched on and shown, and the view shows the plain photo; no warp is ever made.
package face;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.wigpreviewview.WigView;

public final class FaceEngine {
    private static final FaceEngine INSTANCE = new FaceEngine();

    private WigView wigView;
    private boolean enabled = true;
    private boolean wigShown;

    private FaceEngine() {
    }

    public static FaceEngine getInstance() {
        return INSTANCE;
    }

    /** The view the wig is drawn in and touched on; null detaches it. */
    public synchronized void setWigView(@Nullable WigView view) {
        wigView = view;
        updateView();
    }

    /** Forgets the wig drawn so far: it is hidden until shown again. */
    public synchronized void reset() {
        wigShown = false;
        updateView();
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateView();
    }

    public void disable() {
        setEnabled(false);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** Shows the wig over the face (and switches the layer on). */
    public synchronized void showWig() {
        enabled = true;
        wigShown = true;
        updateView();
    }

    public synchronized void hideWig() {
        wigShown = false;
        updateView();
    }

    public synchronized boolean isWigShown() {
        return enabled && wigShown;
    }

    /** The warp the user dragged the wig into: the engine's warp handle (none is ever made). */
    @Nullable
    public Object getWarpSnapshot() {
        return VenusHelper.getInstance().getWarpHandle();
    }

    private void updateView() {
        if (wigView != null) {
            wigView.setWigShown(enabled && wigShown);
        }
    }
}
