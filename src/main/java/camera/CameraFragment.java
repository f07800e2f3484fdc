/*
 * The live camera of the draggable panel. resumeCamera opens the device's first camera through
 * Android's camera API (when it has one) and onPause releases it. applyIntent takes the look or
 * sku that the host activity's intent names ("Guid", or "SkuType"/"SkuGuid"); updatePreviewMode
 * records whether the preview is full screen or picture-in-picture and at which scale.
 */
package camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.Log;

public class CameraFragment extends Fragment {
    private static final String TAG = "CameraFragment";

    private Camera camera;
    private String lookGuid;
    private String skuType;
    private String skuGuid;
    private boolean fullScreenPreview = true;
    private float previewScale = 1f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void resumeCamera() {
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            Log.error(TAG, "cannot open the camera", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Reads the look or the sku to show from the host activity's current intent. */
    public void applyIntent() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        lookGuid = intent.getStringExtra("Guid");
        skuType = intent.getStringExtra("SkuType");
        skuGuid = intent.getStringExtra("SkuGuid");
        Log.debug(TAG, "applyIntent look=" + lookGuid + " skuType=" + skuType + " sku=" + skuGuid);
    }

    public String getLookGuid() {
        return lookGuid;
    }

    public String getSkuGuid() {
        return skuGuid;
    }

    public void updatePreviewMode(boolean fullScreen, float scaleRatio, boolean animated) {
        fullScreenPreview = fullScreen;
        previewScale = scaleRatio;
    }

    public boolean isFullScreenPreview() {
        return fullScreenPreview;
    }
}
