// Stand-in for the native engine's view engine, which loads a library photo into an engine image
// buffer: here the photo's file is decoded into a bitmap, unchanged, and the buffers that the editor
// hands in (a photo as edited, the photo as opened) are kept by id until released.
package com.torletro.youcammakeup.kernelctrl.viewengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.ui.AlbumRepository;

public final class ViewEngine {
    private static final ViewEngine INSTANCE = new ViewEngine();

    private ViewEngine() {
    }

    public static ViewEngine getInstance() {
        return INSTANCE;
    }

    private final java.util.Map<Long, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.ExportConfig> exportConfigs =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** How the image is saved when it is exported. */
    public void setExportConfig(long imageId, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.ExportConfig config) {
        exportConfigs.put(imageId, config);
    }

    /** How the image is saved: as set for it, else the default. */
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.ExportConfig getExportConfig(long imageId) {
        return exportConfigs.getOrDefault(imageId, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.ExportConfig.DEFAULT);
    }

    /** The same as releaseImage: the image's cached buffers go. */
    public void clearCache(long imageId) {
        releaseImage(imageId);
    }
    /** Frees the engine's buffers of the image (as edited and as opened). */
    public void releaseImage(long imageId) {
        buffers.remove(imageId);
        sourceBuffers.remove(imageId);
    }

    /**
     * The image with this id at the given scale: the buffer the editor put in for it, else the
     * photo as opened (its source buffer, else its library file); null when there is none. An id
     * of ImageIds.sourceOf(id) names the photo as opened. The region argument (a part of the image)
     * is not used: the whole image is returned.
     */
    public ImageBufferWrapper getImageBuffer(long imageId, double scale, Object region) {
        boolean source = ImageIds.isSourceId(imageId);
        long id = source ? ImageIds.sourceOf(imageId) : imageId;
        ImageBufferWrapper kept = source ? null : buffers.get(id);
        if (kept == null) {
            kept = sourceBuffers.get(id);
        }
        Bitmap bitmap;
        if (kept != null) {
            bitmap = kept.toBitmap();
        } else {
            String path = AlbumRepository.getInstance().getPath(id);
            bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return null;
        }
        if (scale != 1.0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return new ImageBufferWrapper(bitmap);
    }

    // The buffers that the editor hands to the engine.

    private final java.util.Map<Long, ImageBufferWrapper> buffers = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Long, ImageBufferWrapper> sourceBuffers = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<Long, Object> faceInfos = new java.util.concurrent.ConcurrentHashMap<>();

    public ImageBufferWrapper getImage(long imageId, double scale, Object region) {
        return getImageBuffer(imageId, scale, region);
    }

    /** The buffer that the editor put in for the image (its edited state); null when none. */
    public ImageBufferWrapper getCachedImage(long imageId) {
        return buffers.get(imageId);
    }

    /** The image now shows as this buffer. */
    public void updateImageBuffer(long imageId, ImageBufferWrapper buffer) {
        buffers.put(imageId, buffer);
    }

    public void putBuffer(long imageId, ImageBufferWrapper buffer) {
        updateImageBuffer(imageId, buffer);
    }

    /** Whether the image shows a buffer that the editor put in. */
    public boolean isShowingBuffer(long imageId) {
        return buffers.containsKey(imageId);
    }

    /** The photo as opened (what compare shows). */
    public void setSourceBuffer(long imageId, ImageBufferWrapper buffer) {
        sourceBuffers.put(imageId, buffer);
    }

    /** Whether the engine holds the photo as opened. */
    public boolean hasSourceBuffer(long imageId) {
        return sourceBuffers.containsKey(imageId);
    }

    /** The face that the engine is to draw on in the image. */
    public void setFaceInfo(long imageId, Object faceInfo) {
        faceInfos.put(imageId, faceInfo);
    }

    /** The engine's image ids. */
    public static final class ImageIds {
        private static final long SOURCE_BIT = 1L << 62;

        private ImageIds() {
        }

        /** Whether the engine holds a buffer under the id. */
        public static boolean isValid(long imageId) {
            return INSTANCE.buffers.containsKey(imageId) || INSTANCE.sourceBuffers.containsKey(imageId);
        }

        /**
         * The id that names the photo imageId as it was opened (and the reverse): bit 62 flipped,
         * which no library or sample id uses (theirs equals their sign bit).
         */
        public static long sourceOf(long imageId) {
            return imageId ^ SOURCE_BIT;
        }

        public static boolean isSourceId(long imageId) {
            return ((imageId >>> 62) & 1L) != (imageId >>> 63);
        }
    }

    // How a view asks the engine for a buffer.

    /** Who asks for a buffer. */
    public enum TaskRole {
        ROLE_SV_VIEWER
    }

    /** The settings of one buffer task: who asks, and whether it may be cancelled. */
    public static class TaskConfig {
        public final TaskRole role;
        public Boolean cancelable;

        public TaskConfig(TaskRole role) {
            this.role = role;
        }
    }

    /** The options of one buffer task: who asks, and whether a kept buffer may be used. */
    public static class TaskOptions {
        public final TaskRole role;
        public boolean useCache = true;

        public TaskOptions(TaskRole role) {
            this.role = role;
        }
    }
}
