// Stand-in for the live makeup engine's session: the state of the camera (or of the photo the live
// makeup is tried on) that the engine keeps. It keeps the photo's id, the face data handed to it
// and the live settings of the applied look; it computes nothing.
package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

public final class LiveSession {
    public static final LiveSession INSTANCE = new LiveSession();

    /** The face the live engine found, as the editor's view engine takes it. */
    public static final class FaceData {
        private final Object faceInfo;

        public FaceData(Object faceInfo) {
            this.faceInfo = faceInfo;
        }

        public Object getFaceInfo() {
            return faceInfo;
        }
    }

    /** What the session holds: the face data and the live settings. */
    public static final class State {
        @Nullable
        private volatile FaceData faceData;
        @Nullable
        private volatile Object liveSettings;

        @Nullable
        public FaceData getFaceData() {
            return faceData;
        }

        public void setFaceData(@Nullable FaceData faceData) {
            this.faceData = faceData;
        }

        @Nullable
        public Object getLiveSettings() {
            return liveSettings;
        }

        public void setLiveSettings(@Nullable Object liveSettings) {
            this.liveSettings = liveSettings;
        }
    }

    private final State state = new State();
    private volatile long imageId = -1L;

    private LiveSession() {
    }

    public static LiveSession getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return state;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    @Nullable
    public Object getLiveSettings() {
        return state.getLiveSettings();
    }
}
