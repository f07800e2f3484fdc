package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

/**
 * The live camera's zoom slider: its range is the open camera's zoom levels, and moving it zooms
 * the camera; with no camera (or one that cannot zoom) it is hidden.
 */
public class CameraZoomView extends androidx.appcompat.widget.AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    @Nullable
    private Camera camera;

    public CameraZoomView(Context context) {
        this(context, null);
    }

    public CameraZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    /** The camera the slider zooms; null while none is open. */
    public void setCamera(@Nullable Camera camera) {
        this.camera = camera;
        boolean zoomable = false;
        if (camera != null) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                zoomable = parameters.isZoomSupported();
                if (zoomable) {
                    setMax(parameters.getMaxZoom());
                    setProgress(parameters.getZoom());
                }
            } catch (RuntimeException e) {
                zoomable = false;
            }
        }
        setVisibility(zoomable ? VISIBLE : GONE);
    }

    /** Zooms the camera to the level (kept within its range). */
    public void setZoomLevel(int level) {
        setProgress(Math.max(0, Math.min(getMax(), level)));
        applyZoom(getProgress());
    }

    private void applyZoom(int level) {
        final Camera open = camera;
        if (open == null) {
            return;
        }
        try {
            final Camera.Parameters parameters = open.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(level);
                open.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            com.pf.common.utility.Log.w("CameraZoomView", "zoom " + level, e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            applyZoom(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
