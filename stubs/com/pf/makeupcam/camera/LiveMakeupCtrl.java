/*
 * Stand-in for the native makeup engine's live render controller (the host's library, not here).
 * It keeps its settings, the camera it is attached to, the last camera frame and the effects applied
 * per feature; it renders nothing, so a capture is the camera frame unchanged, and draws no mask.
 * In skin-care mode it checks each frame as the engine would, in a plain way: the one face in the
 * middle of the frame, the light from the frame's brightness and the head's turn from where that
 * brightness lies.
 */
package com.pf.makeupcam.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.pfcamera.PfCamera;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.clgpuimage.CLMakeupLiveFilter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import effects.EffectParams;

public class LiveMakeupCtrl {

    private static final LiveMakeupCtrl INSTANCE = new LiveMakeupCtrl();

    private static volatile boolean processing;
    private static volatile boolean capturing;
    private static volatile boolean focusing;
    private static volatile boolean autoFocusMoving;
    private static volatile boolean cameraAttached;
    private static Bitmap makeupResultImage;

    /** One camera preview frame (NV21) as the engine is given it. */
    public static class Frame {
        public byte[] data;
        public int width;
        public int height;
        public boolean firstFrame;
        public boolean isFirstFrame;
    }

    /** The range of the live effects' intensity slider, and where it stands. */
    public static class Slider {
        private int progress;

        public int getMin() {
            return 0;
        }

        public int getMax() {
            return 100;
        }

        public void setProgress(int progress) {
            this.progress = Math.max(getMin(), Math.min(getMax(), progress));
        }

        public int getProgress() {
            return progress;
        }
    }

    /** A captured photo: the camera frame, and the makeup items that were on when it was taken. */
    public static class CaptureResult {
        public Bitmap bitmap;
        public boolean hasMakeup;
        public List<String> appliedItems = Collections.emptyList();
    }

    /** Told the result of {@link #capture(CaptureCallback, boolean, boolean)}. */
    public interface CaptureCallback {
        void onCaptured(CaptureResult result);

        void onError(Throwable error);
    }

    /** The holder of the engine's live filter. */
    public class MakeupHolder {
        public CLMakeupLiveFilter getFilter() {
            return filter;
        }

        /** Whether the filter draws the live hair colour; the stand-in only keeps the choice. */
        public void setHairDyeMode(boolean enabled) {
            hairDyeMode = enabled;
        }
    }

    private final CLMakeupLiveFilter filter = new CLMakeupLiveFilter(false, 1, 0, 0, 0, EyeModel.DEFAULT, 0, 0, 0, 0,
            CLMakeupLiveFilter.FilterCapacityMode.YOUCAM_MAKEUP_MODE, 0);
    private final MakeupHolder makeupHolder = new MakeupHolder();
    private boolean hairDyeMode;
    private final ApplyEffectCtrl applyEffectCtrl = new ApplyEffectCtrl();
    private final Slider slider = new Slider();

    private Camera camera;
    private int cameraId = -1;
    private Frame lastFrame;
    private PfCamera.Size previewDimension;
    private Camera.Size frameSize;
    private detect.SkinCareCheckListener skinCareCheckListener;
    private Object focusHelper;
    private Object detectorOption;
    private Object customConfigValue;
    private boolean debugMode;
    private boolean debugInfoShown;
    private boolean skinCareMode;
    private boolean detectionEnabled = true;
    private boolean hairDetectionEnabled;
    private final boolean[] skinCareChecks = new boolean[4];
    private int skinCareThreshold;
    private int effectIntensity;
    private boolean faceAlignmentEnabled;
    private boolean skinSmoothEnabled;
    private boolean paused;

    public static LiveMakeupCtrl getInstance() {
        return INSTANCE;
    }

    // --- state shared by the screens ---

    /** Whether an effect is being applied. */
    public static boolean isProcessing() {
        return processing;
    }

    public static boolean E0() {
        return isProcessing();
    }

    public static boolean isCapturing() {
        return capturing;
    }

    /** Whether an effect is being applied or a photo taken. */
    public static boolean isBusy() {
        return isProcessing() || isCapturing();
    }

    /** The stand-in records no video. */
    public static boolean isRecording() {
        return false;
    }

    public static void setFocusing(boolean focusing) {
        LiveMakeupCtrl.focusing = focusing;
    }

    public static void setAutoFocusMoving(boolean moving) {
        autoFocusMoving = moving;
    }

    /**
     * Whether a camera is attached and nothing that blurs the frame is going on: with checkAutoFocus
     * the lens must not be moving, with checkFocusing no tap focus may run.
     */
    public static boolean isReady(boolean checkAutoFocus, boolean checkFocusing) {
        return cameraAttached && !(checkAutoFocus && autoFocusMoving) && !(checkFocusing && focusing) && !isBusy();
    }

    /** The photo of the last capture, the engine's own copy (the capture's picture is the caller's); null when none is kept. */
    public static synchronized Bitmap getMakeupResultImage() {
        return makeupResultImage;
    }

    public static synchronized void releaseMakeupResultImage() {
        if (makeupResultImage != null && !makeupResultImage.isRecycled()) {
            makeupResultImage.recycle();
        }
        makeupResultImage = null;
    }

    /** The engine's mask of the drawn makeup: it draws none. */
    public static Bitmap getMaskBitmap() {
        return null;
    }

    // --- the camera and its frames ---

    public synchronized void attachCamera(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
        cameraAttached = camera != null;
    }

    public synchronized void detachCamera() {
        camera = null;
        cameraId = -1;
        lastFrame = null;
        cameraAttached = false;
    }

    public synchronized void setPreviewDimension(PfCamera.Size size) {
        previewDimension = size;
    }

    public synchronized void setFrameSize(Camera.Size size) {
        frameSize = size;
    }

    /**
     * Takes a preview frame; with nothing to draw it is kept for the next capture, and in skin-care
     * mode with its checks on the listener is told the frame's check.
     */
    public void processFrame(Frame frame) {
        final detect.SkinCareCheckListener listener;
        synchronized (this) {
            if (paused || !detectionEnabled) {
                return;
            }
            lastFrame = frame;
            boolean checking = skinCareChecks[0] || skinCareChecks[1] || skinCareChecks[2] || skinCareChecks[3];
            listener = skinCareMode && checking && frame.data != null ? skinCareCheckListener : null;
        }
        if (listener != null) {
            checkSkinCareFrame(frame, listener);
        }
    }

    /**
     * The frame's check from its luma plane. Lighting: the mean brightness against the threshold
     * (under half of it unusable, under it poor, under twice it fair, else good); in an unusable
     * frame no face is found. The face sits in the middle and fills the circle; its yaw is where
     * the brightness lies across the frame, from -90 (all at the left edge) to 90 (all at the right
     * edge), and a yaw under 10 either way counts as frontal.
     */
    private void checkSkinCareFrame(Frame frame, detect.SkinCareCheckListener listener) {
        final int width = frame.width;
        final int height = Math.min(frame.height, width > 0 ? frame.data.length / width : 0);
        double sum = 0;
        double moment = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int luma = frame.data[y * width + x] & 0xFF;
                sum += luma;
                moment += luma * (double) x;
            }
        }
        final double mean = width * height > 0 ? sum / (width * height) : 0;
        final int threshold = skinCareThreshold;
        final SkinCare.SkinCareCheckResult result = new SkinCare.SkinCareCheckResult();
        result.m_lighting_quality = mean < threshold / 2.0 || sum == 0 ? 0 : mean < threshold ? 1 : mean < threshold * 2 ? 2 : 3;
        result.m_is_face_detected = result.m_lighting_quality != 0;
        final float yaw = !result.m_is_face_detected || width < 2 ? 0F
                : (float) ((moment / sum - (width - 1) / 2.0) / ((width - 1) / 2.0) * 90.0);
        result.m_face_frontal_quality = !result.m_is_face_detected ? 0 : Math.abs(yaw) < 10F ? 2 : 1;
        result.m_face_area_quality = result.m_is_face_detected ? 3 : 0;
        result.m_naked_eye_quality = result.m_is_face_detected ? 3 : 0;
        listener.onSkinCareCheck(result, yaw);
    }

    public CLMakeupLiveFilter getFilter() {
        return filter;
    }

    public MakeupHolder getMakeupHolder() {
        return makeupHolder;
    }

    public Slider getSlider() {
        return slider;
    }

    public synchronized void onPause() {
        paused = true;
    }

    public synchronized void onResume() {
        paused = false;
    }

    public void stopProcessing() {
        processing = false;
    }

    public synchronized void release() {
        stopProcessing();
        detachCamera();
        releaseMakeupResultImage();
    }

    /**
     * Takes a photo from the last preview frame (the engine draws no makeup on it) and tells the
     * callback; with no frame yet it is told the error.
     */
    public void capture(CaptureCallback callback, boolean backCamera, boolean keepResult) {
        final Frame frame;
        synchronized (this) {
            frame = lastFrame;
        }
        if (frame == null || frame.data == null) {
            callback.onError(new IllegalStateException("no camera frame"));
            return;
        }
        capturing = true;
        try {
            final CaptureResult result = new CaptureResult();
            result.bitmap = toBitmap(frame);
            result.hasMakeup = !applyEffectCtrl.getAppliedEffects().isEmpty();
            if (keepResult && result.bitmap != null) {
                synchronized (LiveMakeupCtrl.class) {
                    releaseMakeupResultImage();
                    makeupResultImage = result.bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            }
            callback.onCaptured(result);
        } catch (RuntimeException e) {
            callback.onError(e);
        } finally {
            capturing = false;
        }
    }

    /** The NV21 frame's picture: each pixel from its luma and its 2 x 2 block's V and U samples. */
    private static Bitmap toBitmap(Frame frame) {
        final int width = frame.width;
        final int height = frame.height;
        final int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int luma = 298 * ((frame.data[y * width + x] & 0xFF) - 16);
                final int vu = width * height + y / 2 * width + (x & ~1);
                final int v = (frame.data[vu] & 0xFF) - 128;
                final int u = (frame.data[vu + 1] & 0xFF) - 128;
                argb[y * width + x] = 0xFF000000 | clamp(luma + 409 * v + 128 >> 8) << 16
                        | clamp(luma - 100 * u - 208 * v + 128 >> 8) << 8 | clamp(luma + 516 * u + 128 >> 8);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    // --- effects ---

    public ApplyEffectCtrl getApplyEffectCtrl() {
        return applyEffectCtrl;
    }

    /** Applies the task's effect at once (nothing to render) and hands back the task. */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect(ApplyEffectCtrl.ApplyTask task) {
        processing = true;
        try {
            return Futures.immediateFuture(task.call());
        } catch (RuntimeException e) {
            return Futures.immediateFailedFuture(e);
        } finally {
            processing = false;
        }
    }

    /** The effects applied now, by feature. */
    public Map<BeautyMode, EffectParams> getEffectSettings() {
        return applyEffectCtrl.getAppliedEffects();
    }

    /** The engine keeps no SKU per feature here; null. */
    public String getSkuGuid(BeautyMode mode) {
        return null;
    }

    /** The palette of the feature's applied effect; "" when none is applied. */
    public String getPaletteGuid(BeautyMode mode) {
        return EffectCtrl.getInstance().getCurrentName(mode);
    }

    /** The colours of the feature's applied effect; null when none is applied. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(BeautyMode mode) {
        return EffectCtrl.getInstance().getSavedColors(mode);
    }

    public synchronized void resetEffects() {
        effectIntensity = 0;
    }

    public synchronized void setEffectIntensity(int intensity) {
        effectIntensity = intensity;
    }

    public synchronized void setFaceAlignmentEnabled(boolean enabled) {
        faceAlignmentEnabled = enabled;
    }

    public synchronized void setSkinSmoothEnabled(boolean enabled) {
        skinSmoothEnabled = enabled;
    }

    // --- skin care ---

    public synchronized void setSkinCareMode(boolean skinCareMode) {
        this.skinCareMode = skinCareMode;
    }

    /** Told the check of each frame in skin-care mode (null: no one). */
    public synchronized void setSkinCareCheckListener(detect.SkinCareCheckListener listener) {
        skinCareCheckListener = listener;
    }

    public synchronized void setSkinCareChecksEnabled(boolean first, boolean second, boolean third, boolean fourth) {
        skinCareChecks[0] = first;
        skinCareChecks[1] = second;
        skinCareChecks[2] = third;
        skinCareChecks[3] = fourth;
    }

    public synchronized void setSkinCareThreshold(int threshold) {
        skinCareThreshold = threshold;
    }

    /** Whether the engine tracks the hair too (for hair dye); the stand-in finds none either way. */
    public synchronized void setHairDetectionEnabled(boolean enabled) {
        hairDetectionEnabled = enabled;
    }

    public synchronized void setDetectionEnabled(boolean enabled) {
        detectionEnabled = enabled;
    }

    /** Runs acne detection over the captured photos: it succeeds when there are photos (finding no acne). */
    public boolean detectAcne(List<?> captureResults) {
        return captureResults != null && !captureResults.isEmpty();
    }

    public synchronized void setFocusHelper(Object focusHelper) {
        this.focusHelper = focusHelper;
    }

    /** The live camera's touch-to-focus controller; kept as the focus helper is. */
    public synchronized void setFocusController(Object focusController) {
        this.focusHelper = focusController;
    }

    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** The debug overlays: the engine's debug drawing, and its frame-rate and face figures. */
    public synchronized void setDebugMode(boolean debugMode, boolean showInfo) {
        this.debugMode = debugMode;
        debugInfoShown = showInfo;
    }

    public synchronized void setDetectorOption(Object option) {
        detectorOption = option;
    }

    public synchronized void setCustomConfigValue(Object value) {
        customConfigValue = value;
    }

    // The live camera's render settings (kept; nothing is drawn).

    private int smoothLevel;
    @androidx.annotation.Nullable
    private Object modelConfig;
    private int cameraFacing;
    private boolean skinToneEnabled;
    private boolean resumed;
    private final boolean[] features = new boolean[4];

    /** The skin smoothing level. */
    public synchronized void setSmoothLevel(int level) {
        smoothLevel = level;
    }

    public synchronized int getSmoothLevel() {
        return smoothLevel;
    }

    /** The face model the engine tracks with; null for its own. */
    public synchronized void setModelConfig(@androidx.annotation.Nullable Object model) {
        modelConfig = model;
    }

    /** The camera facing the frames come from (0 back, 1 front). */
    public synchronized void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public synchronized void setSkinToneEnabled(boolean enabled) {
        skinToneEnabled = enabled;
    }

    /** Whether the camera screen was resumed (the effects are applied again on the next frame). */
    public synchronized void setResumeFlag(boolean resumed) {
        this.resumed = resumed;
    }

    /** Switches the live features (3D warp, face tracking, mirror, debug overlay) on or off. */
    public synchronized void setFeatures(boolean first, boolean second, boolean third, boolean fourth) {
        features[0] = first;
        features[1] = second;
        features[2] = third;
        features[3] = fourth;
    }

    /** Applies the kept effects again; the stand-in draws none, so there is nothing to redraw. */
    public synchronized void reapplyEffects() {
    }

    /** Puts the fun sticker on the face; the stand-in draws none, so it is done at once. */
    public ListenableFuture<com.pf.ymk.template.FunStickerTemplate> applyFunSticker(com.pf.ymk.template.FunStickerTemplate template) {
        return com.google.common.util.concurrent.Futures.immediateFuture(template);
    }
}
