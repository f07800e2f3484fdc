package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

/**
 * What the engine holds of one photo of an editing session: the photo as opened (loaded once the
 * engine has its source buffer) and the photo as edited (once an edit put its buffer in).
 */
public class SessionSnapshot {
    /** The photo as opened. */
    public final Original originalInfo;
    /** The photo as edited. */
    public final Current currentInfo;

    public SessionSnapshot(long imageId) {
        originalInfo = new Original(imageId);
        currentInfo = new Current(imageId);
    }

    public static final class Original {
        private final long imageId;

        Original(long imageId) {
            this.imageId = imageId;
        }

        /** Whether the engine holds the photo as opened. */
        public boolean isLoaded() {
            return ViewEngine.getInstance().hasSourceBuffer(imageId);
        }
    }

    public static final class Current {
        private final long imageId;

        Current(long imageId) {
            this.imageId = imageId;
        }

        /** Whether the engine shows the photo with edits. */
        public boolean hasEdits() {
            return ViewEngine.getInstance().isShowingBuffer(imageId);
        }
    }
}
