// Stand-in for the native makeup and face engine (the beautifier's face detection, render and
// warp state): it finds one face covering the middle of the image and draws nothing, so the image
// stays as it is.
package com.torletro.youcammakeup.kernelctrl;

import android.graphics.Rect;

import com.google.common.base.Optional;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import java.util.Collections;
import java.util.List;

public final class VenusHelper {

    /** Held while the warp state is read. */
    public final Object lock = new Object();

    private static VenusHelper instance;

    private static final FaceDetector FACE_DETECTOR = new FaceDetector();

    private static final FaceSession FACE_SESSION = new FaceSession();

    private VenusHelper() {
    }

    public static synchronized VenusHelper getInstance() {
        if (instance == null) {
            instance = new VenusHelper();
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    /** Clears the engine's per-photo state; it keeps none. */
    public static void reset() {
    }

    public static void setSessionType(Object sessionType) {
    }

    /** Sets the engine up for the device's capability; it keeps no per-device state. */
    public void initialize(Object capability) {
    }

    /** Readies the engine (and its face models when asked) for a screen; nothing to load, so it is ready at once. */
    public io.reactivex.Single<Boolean> initialize(Object context, boolean loadModels) {
        return io.reactivex.Single.just(Boolean.TRUE);
    }

    /** Draws the photo's effects (a replaced background) again with the options; the stand-in draws none, so it is done at once. */
    public io.reactivex.Single<Boolean> applyEffect(Object context, Object options) {
        return io.reactivex.Single.just(Boolean.TRUE);
    }

    /** Told the faces that a scan of the photo found, or that the scan was given up. */
    public interface FaceCallback {
        void onFacesReady(List<facedata.FaceInfo> faces);

        void onCancel();
    }

    /**
     * The faces on the image, as the detector finds them (one covering the middle), each with the
     * average colour of its middle as its skin colour; no feature points or landmarks.
     */
    public static List<facedata.FaceInfo> findFaces(ImageBufferWrapper image) {
        List<facedata.FaceInfo> faces = new java.util.ArrayList<>();
        android.graphics.Bitmap bitmap = image.toBitmap();
        for (DetectedFace detected : FACE_DETECTOR.detectFaces(image, UIImageOrientation.ImageRotate0)) {
            Rect rect = detected.faceRect().get();
            facedata.FaceInfo face = new facedata.FaceInfo(new facedata.FaceRect(rect.left, rect.top, rect.right, rect.bottom),
                    faces.size(), Collections.emptyList(), null, null, 0f, new facedata.FaceInfo.Model("stand-in", null));
            face.setSkinColor(averageColor(bitmap, rect));
            faces.add(face);
        }
        return faces;
    }

    /** The average colour of the middle third of the rectangle, from a grid of samples. */
    private static int averageColor(android.graphics.Bitmap bitmap, Rect rect) {
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 1; i <= 4; i++) {
            for (int j = 1; j <= 4; j++) {
                int x = rect.left + rect.width() / 3 + rect.width() * i / 15;
                int y = rect.top + rect.height() / 3 + rect.height() * j / 15;
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    int c = bitmap.getPixel(x, y);
                    r += android.graphics.Color.red(c);
                    g += android.graphics.Color.green(c);
                    b += android.graphics.Color.blue(c);
                    n++;
                }
            }
        }
        return n == 0 ? android.graphics.Color.TRANSPARENT : android.graphics.Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** The face of a built-in sample photo (its first), found on the sample's image; fails when it has none. */
    public io.reactivex.Single<facedata.FaceInfo> detectSampleFaces(imaging.SamplePhoto sample, String detectMode) {
        return io.reactivex.Single.fromCallable(() -> {
            ImageBufferWrapper image = com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance()
                    .getImageBuffer(sample.getId(), 1.0, null);
            List<facedata.FaceInfo> faces = image == null ? Collections.emptyList() : findFaces(image);
            if (faces.isEmpty()) {
                throw new IllegalStateException("no face on sample " + sample.getId() + " (" + detectMode + ")");
            }
            return faces.get(0);
        });
    }

    /** The look settings that the makeup state hands the engine (empty ones when it holds none). */
    public static com.torletro.youcammakeup.jniproxy.UILookParameters getLookParameters(
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state) {
        return state.getLookParameters() != null ? state.getLookParameters()
                : new com.torletro.youcammakeup.jniproxy.UILookParameters();
    }

    /** A copy of the makeup state with these look settings. */
    public static com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState withLookParameters(
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state,
            com.torletro.youcammakeup.jniproxy.UILookParameters parameters) {
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState copy =
                new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState(state);
        copy.setLookParameters(parameters);
        return copy;
    }

    /** The engine scales a look's settings to the intensity; the stand-in keeps no settings, so it hands them back. */
    public com.torletro.youcammakeup.jniproxy.UILookParameters applyIntensity(
            com.torletro.youcammakeup.jniproxy.UILookParameters parameters, int intensity) {
        return parameters;
    }

    public static FaceDetector getFaceDetector() {
        return FACE_DETECTOR;
    }

    public static FaceSession getFaceSession() {
        return FACE_SESSION;
    }

    /** A face that the detector found. */
    public static final class DetectedFace {
        private final Rect rect;

        DetectedFace(Rect rect) {
            this.rect = rect;
        }

        public Optional<Rect> faceRect() {
            return Optional.of(new Rect(rect));
        }
    }

    /** Finds one face covering the middle half of the image. */
    public static final class FaceDetector {
        public List<DetectedFace> detectFaces(ImageBufferWrapper image, UIImageOrientation orientation) {
            final int width = image.getWidth();
            final int height = image.getHeight();
            if (width <= 0 || height <= 0) {
                return Collections.emptyList();
            }
            return Collections.singletonList(
                    new DetectedFace(new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4)));
        }
    }

    /** The photo that face work is done on. */
    public static final class FaceSession {
        public void setImage(Object image) {
        }
    }

    public void setListener(Object listener) {
    }

    public void release() {
    }

    /** The engine's modules are loaded at once: there are none. */
    public void waitForModuleLoaded() {
    }

    public void loadInternalModels(boolean force) {
    }

    public void prepare() {
    }

    public void setSessionManager(Object sessionManager) {
    }

    public void clearFaceCache() {
    }

    public void resetFaceInfo() {
    }

    public void resetFaceAlignment() {
    }

    public void clearResult() {
    }

    /** Nothing is ever being drawn. */
    public boolean isRendering() {
        return false;
    }

    public void resetWarp() {
    }

    public void clearWarp() {
    }

    /** No warp is ever made. */
    public Object getWarpHandle() {
        return null;
    }

    /** No accessory is ever drawn. */
    public boolean hasAccessory(Object type) {
        return false;
    }

    public void resetEyeWear() {
    }

    public void resetHairBand() {
    }

    public void resetNecklace() {
    }

    public void resetLeftEarring() {
    }

    public void resetRightEarring() {
    }

    public void resetHat() {
    }

    public void registerColors(Object colors) {
    }

    public void preparePalette(Object palette) {
    }

    /** The engine's skin smoothing; it draws nothing here, so the image stays as it is. */
    public void applySkinSmooth(com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper image) {
    }

    /** Loads hair dye colours into the engine; it keeps none, so this is done at once. */
    public io.reactivex.Single<Boolean> loadColors(Iterable<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
        return io.reactivex.Single.just(Boolean.TRUE);
    }

    /**
     * Fetches SKUs' engine data: the texture of each colour of the SKUs' palettes that is not stored
     * yet, which the content server serves as hair_dye/COLOUR_ID, to where the hair panels read it
     * (BitmapCache); a colour the server has no texture for keeps none.
     */
    public io.reactivex.Single<List<String>> downloadSkus(List<String> skuGuids,
                                             com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskCallback callback) {
        return io.reactivex.Single.fromCallable(() -> {
            for (String guid : skuGuids) {
                for (com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet color
                        : database.PaletteDao.queryColors(app.ui.DatabaseAccess.getReadableDatabase(), guid)) {
                    java.io.File texture = new java.io.File(cache.BitmapCache.getFilePath(color.getId(), color.getFileName()));
                    if (!texture.isFile() && (texture.getParentFile().isDirectory() || texture.getParentFile().mkdirs())) {
                        try {
                            new com.pf.common.network.DownloadRequest.Builder().url(java.net.URI.create(
                                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl() + "/hair_dye/" + color.getId()))
                                    .file(texture).build().blockingGet();
                        } catch (RuntimeException e) {
                            texture.delete();
                        }
                    }
                }
            }
            return skuGuids;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
