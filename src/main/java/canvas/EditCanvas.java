package canvas;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The editor's canvas over a photo: it shows an edit's picture (a preview, the result of a run) in
 * the screen's photo viewer, fitted as its configuration says, until it is cleared; the photo
 * shows again then. It keeps the mode the editor works in and whether hair dye is drawn.
 */
public class EditCanvas {
    private final Activity activity;
    private final GLImageView.FitConfig fitConfig;
    private final long imageId;
    private int mode;
    private boolean hairDyeActive;
    @Nullable
    private Bitmap shown;
    private boolean released;

    public EditCanvas(Activity activity, GLImageView.FitConfig fitConfig, long imageId) {
        this.activity = activity;
        this.fitConfig = fitConfig;
        this.imageId = imageId;
    }

    @Nullable
    private GLImageView viewer() {
        return released ? null : (GLImageView) activity.findViewById(R.id.glPanZoomViewer);
    }

    /** Starts in the mode given. */
    public void initialize(int mode) {
        this.mode = mode;
        released = false;
    }

    /** The editor's mode (0 the plain photo). */
    public void setMode(int mode) {
        this.mode = mode;
    }


    /** Shows the picture over the photo. */
    public void setBitmap(Bitmap bitmap) {
        shown = bitmap;
        GLImageView view = viewer();
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /** The result of a run, shown as the photo now looks; null takes it away. */
    public void setResultImage(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            clear();
        } else {
            setBitmap(bitmap);
        }
    }

    /** Whether a picture shows over the photo. */
    public boolean isShowing() {
        return shown != null;
    }

    /** Whether the canvas has a viewer to show in. */
    public boolean isReady() {
        return viewer() != null;
    }

    /** Takes the picture away: the photo (as the engine holds it) shows again. */
    public void clear() {
        shown = null;
        GLImageView view = viewer();
        if (view != null) {
            com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper buffer =
                    com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
            view.setImageBitmap(buffer == null ? null : buffer.toBitmap());
        }
    }

    /** The screen is back: the picture shows again. */
    public void resume() {
        if (shown != null) {
            setBitmap(shown);
        }
    }

    /** Whether the canvas draws the hair dye (its mask). */
    public void setHairDyeActive(boolean active) {
        hairDyeActive = active;
    }


    /** The screen is gone: the canvas shows nothing any more. */
    public void release() {
        shown = null;
        released = true;
    }
}
