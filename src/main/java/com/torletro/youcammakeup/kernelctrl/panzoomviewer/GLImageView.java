package com.torletro.youcammakeup.kernelctrl.panzoomviewer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's photo view: it loads the open photo's buffers (by name, with their load options),
 * shows the current one and knows its size, rotation and faces; pan, zoom, fine-tune mode and the
 * feature points can be switched on and off.
 */
public class GLImageView extends AppCompatImageView {

    /** How the photo is fitted into the view. */
    public enum FitOption {
        TOUCH_FROM_INSIDE,
        TOUCH_FROM_OUTSIDE
    }

    /** How a canvas over the view fits and renders the photo. {@link RenderParams} is its other name. */
    public static class FitConfig {
        public FitOption fitOption = FitOption.TOUCH_FROM_INSIDE;
    }

    /** The render settings of a canvas over the view: {@link FitConfig} under its other name. */
    public static class RenderParams extends FitConfig {
    }

    /** What the view shows: the photo's size, its rotation and the faces found on it. */
    public static class ImageInfo {
        public final int width;
        public final int height;
        public final int rotation;
        private final List<VenusHelper.DetectedFace> faceList;

        ImageInfo(int width, int height, int rotation, List<VenusHelper.DetectedFace> faceList) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.faceList = faceList;
        }

        public List<VenusHelper.DetectedFace> getFaceList() {
            return faceList;
        }

        /** How the photo lies in the view now. */
        public final Transform transform = new Transform();
    }

    /** How the photo is laid in the view: its scale (view pixels for one photo pixel). */
    public static class Transform {
        public float scale = 1f;
    }

    /** Fits the photo into the view (the view's scale of it), once both sizes are known. */
    private void updateTransform() {
        if (info != null && info.width > 0 && info.height > 0 && getWidth() > 0 && getHeight() > 0) {
            info.transform.scale = Math.min((float) getWidth() / info.width, (float) getHeight() / info.height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private final Map<ImageLoader.BufferName, ImageLoader.LoadOptions> bufferOptions =
            new EnumMap<>(ImageLoader.BufferName.class);
    private ImageInfo info;
    private long shownImageId = -1L;
    private boolean fineTuneMode;
    private boolean featurePtVisible;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;

    public GLImageView(Context context) {
        super(context);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the view shows; null before a photo is loaded. */
    @Nullable
    public ImageInfo getInfo() {
        return info;
    }

    /** Keeps the options that the named buffer is loaded with on the next refresh. */
    public void setBufferOptions(ImageLoader.BufferName name, ImageLoader.LoadOptions options) {
        bufferOptions.put(name, options);
    }

    /**
     * Loads the open photo (or the photo of the options' session) into the named buffer and, for the current view, shows it. A photo that is
     * shown already is not loaded again unless the options ask for it.
     */
    public void loadBuffer(ImageLoader.BufferName name, ImageLoader.LoadOptions options) {
        setBufferOptions(name, options);
        final long imageId = options.getImageSession() != null
                ? options.getImageSession().getImageId() : StatusManager.getInstance().getCurrentImageId();
        if (imageId == shownImageId && info != null && options.mayUseKeptBuffer()) {
            options.notifyBlended(true);
            return;
        }
        final ImageBufferWrapper buffer = ImageLoader.load(imageId);
        if (buffer == null) {
            options.notifyBlended(false);
            return;
        }
        final List<VenusHelper.DetectedFace> faces =
                VenusHelper.getFaceDetector().detectFaces(buffer, UIImageOrientation.ImageRotate0);
        info = new ImageInfo(buffer.getWidth(), buffer.getHeight(), 0,
                faces == null ? Collections.<VenusHelper.DetectedFace>emptyList() : faces);
        shownImageId = imageId;
        updateTransform();
        if (name == ImageLoader.BufferName.curView) {
            setImageBitmap(buffer.toBitmap());
        }
        options.notifyBlended(true);
    }

    /** Loads the current view again with its kept options. */
    public void refresh() {
        ImageLoader.LoadOptions options = bufferOptions.get(ImageLoader.BufferName.curView);
        if (options == null) {
            options = new ImageLoader.LoadOptions();
        }
        options.forceUpdate = true;
        loadBuffer(ImageLoader.BufferName.curView, options);
    }

    /** The feature-point groups to show over the face (the engine draws them; here none is drawn), for the image state. */
    public void updateFeatureSets(com.torletro.youcammakeup.kernelctrl.featurepoints.FeaturePointsDef.FeatureSets featureSets,
                                  com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo state) {
        this.featureSets = featureSets;
        invalidate();
    }

    private com.torletro.youcammakeup.kernelctrl.featurepoints.FeaturePointsDef.FeatureSets featureSets;

    public void setFineTuneMode(boolean fineTuneMode) {
        this.fineTuneMode = fineTuneMode;
    }

    /** Shows or hides the face's feature points (drawn by the engine, which here draws none). */
    public void setFeaturePtVisibility(boolean visible) {
        featurePtVisible = visible;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }
}
