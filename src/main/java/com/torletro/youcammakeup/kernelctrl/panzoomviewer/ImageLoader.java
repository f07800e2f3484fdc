package com.torletro.youcammakeup.kernelctrl.panzoomviewer;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageEditState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageSession;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

/**
 * Loads the buffers that the photo viewer shows: which buffer (by name), and the options of a load
 * (its edits, whether it must be reloaded, the engine task's settings).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** The buffers of the viewer. */
    public enum BufferName {
        curView
    }

    /** Something that loads a photo's buffer on request. */
    public interface BufferSource {
        ListenableFuture<ImageBufferWrapper> loadBuffer(boolean forExport);
    }

    /**
     * The options of one buffer load. {@link Options} is the same type under its other name.
     */
    public static class LoadOptions implements BufferSource {
        /** Load the full-size buffer. */
        public boolean needHdBuffer;
        /** Load again even when the buffer is shown already. */
        public boolean forceReload;
        public boolean forceUpdate;
        /** The load is for the current view. */
        public boolean isCurrentView;
        public ViewEngine.TaskConfig taskConfig;
        public ViewEngine.TaskOptions taskOptions;

        private ImageEditState editState;
        private ImageSession imageSession;
        private final SettableFuture<Boolean> blended = SettableFuture.create();
        private Runnable onBlended;

        /** The edits that the load shows. */
        public void setEditState(@Nullable ImageEditState editState) {
            this.editState = editState;
        }

        /** The editing session whose photo the load shows. */
        public void setImageSession(@Nullable ImageSession imageSession) {
            this.imageSession = imageSession;
        }

        @Nullable
        ImageSession getImageSession() {
            return imageSession;
        }

        @Nullable
        public ImageEditState getEditState() {
            return editState;
        }

        /** Loads the buffer of the options' photo (the open photo when none is set), at full size. */
        @Override
        public ListenableFuture<ImageBufferWrapper> loadBuffer(boolean forExport) {
            long imageId = imageSession != null ? imageSession.getImageId()
                    : com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentImageId();
            return com.google.common.util.concurrent.Futures.immediateFuture(
                    ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null));
        }

        /** Whether a kept buffer may be shown instead of loading again. */
        public boolean mayUseKeptBuffer() {
            return !forceReload && !forceUpdate && (taskOptions == null || taskOptions.useCache);
        }

        /**
         * Done once the loaded buffer is blended into the view; the runnable (if any) runs then.
         */
        public ListenableFuture<Boolean> awaitBlend(@Nullable Runnable onBlended) {
            if (blended.isDone()) {
                if (onBlended != null) {
                    onBlended.run();
                }
                return blended;
            }
            this.onBlended = onBlended;
            return blended;
        }

        /** Called by the view once the buffer is shown. */
        void notifyBlended(boolean shown) {
            final Runnable r = onBlended;
            onBlended = null;
            if (r != null) {
                r.run();
            }
            blended.set(shown);
        }
    }

    /** The options of one buffer load: {@link LoadOptions} under its other name. */
    public static class Options extends LoadOptions {
    }

    /** The photo's buffer at full size; null when the photo can't be read. */
    @Nullable
    public static ImageBufferWrapper load(long imageId) {
        return ViewEngine.getInstance().getImageBuffer(imageId, 1.0, null);
    }
}
