// Stand-in for the native engine's beautifier edit center, which holds the face and beautifier
// state that the engine renders from. It keeps what it is handed (the photo's id, the face, the
// beautifier state and the values restored into it), renders nothing and has no cache files.
package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import androidx.annotation.Nullable;

public final class BeautifierEditCenter {
    private static final BeautifierEditCenter INSTANCE = new BeautifierEditCenter();

    private long imageId = -1L;
    @Nullable
    private Object face;
    @Nullable
    private Object faceData;
    @Nullable
    private Object beautifierState;
    @Nullable
    private Object restoredValues;
    private boolean applyEnabled = true;

    private BeautifierEditCenter() {
    }

    public static BeautifierEditCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public synchronized long getImageId() {
        return imageId;
    }

    /** The face the engine renders on: its rectangle, points, landmarks, attributes and model data. */
    public synchronized void setFaceData(Object rect, Object points, Object landmarks, Object attributes, Object modelData) {
        face = new Object[]{rect, points, landmarks, attributes, modelData};
    }

    public synchronized void setFaceData(@Nullable Object faceData) {
        this.faceData = faceData;
    }

    public synchronized void setFace(Object rect, Object points, Object attributes, int index, Object gender) {
        face = new Object[]{rect, points, attributes, index, gender};
    }

    public synchronized void setFaceInfo(Object featurePoints, Object faceRect, Object attributes, float angle, Object modelType) {
        face = new Object[]{featurePoints, faceRect, attributes, angle, modelType};
    }

    public synchronized void setBeautifierState(@Nullable Object beautifierState) {
        this.beautifierState = beautifierState;
    }

    @Nullable
    public synchronized Object getBeautifierState() {
        return beautifierState;
    }

    /** Puts values saved with a photo's state back; apply says whether the engine renders them at once (it renders nothing here). */
    public synchronized void restoreState(@Nullable Object values, boolean apply) {
        restoredValues = values;
    }

    public synchronized void setApplyEnabled(boolean enabled) {
        applyEnabled = enabled;
    }

    /** Forgets the photo, its face and state. */
    public synchronized void clear() {
        imageId = -1L;
        face = null;
        faceData = null;
        beautifierState = null;
        restoredValues = null;
        applyEnabled = true;
    }

    /** The engine's cache files of earlier runs; the stand-in writes none. */
    public void clearCacheFiles() {
    }
}
