// Stand-in for the native engine's view engine, which loads a library photo into an engine image
// buffer: here the photo's file is decoded into a bitmap, unchanged.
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

    /** Frees the engine's buffer of the image; the stand-in keeps no buffers. */
    public void releaseImage(long imageId) {
    }

    /**
     * The photo with this library id at the given scale; null when it has no readable file. The
     * region argument (a part of the image) is not used: the whole image is returned.
     */
    public ImageBufferWrapper getImageBuffer(long imageId, double scale, Object region) {
        String path = AlbumRepository.getInstance().getPath(imageId);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        if (scale != 1.0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return new ImageBufferWrapper(bitmap);
    }

    // --- part coreF: how a view asks the engine for a buffer ---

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
