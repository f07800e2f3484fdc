package com.torletro.youcammakeup.kernelctrl.status;

import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.jniproxy.UIFaceBrow;
import com.torletro.youcammakeup.jniproxy.UIImageOrientation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import effects.LookEffect;

/**
 * A snapshot of one photo's editing state, kept by the status manager for each session step: the
 * image's size and orientation, the faces the engine found (as adjusted and as found), the chosen
 * face and its brows, the look effects, the frame, and the region data of the makeup. Made with
 * {@link #builder()}.
 */
public class ImageStateInfo {

    /** Which session the state belongs to. */
    public enum Type {
        GLOBAL,
        CAMERA
    }

    /** The options a save of the image state is given. */
    public interface SaveOption {
    }

    /** The parameters an update of the image state is given. */
    public interface Params extends SaveOption {
    }

    public final long sessionId;
    public final long imageId;
    public final int width;
    public final int height;
    public final int rotation;
    public final UIImageOrientation orientation;
    public final int faceIndex;
    public final int frameIndex;
    public final MakeupMode makeupMode;
    /** How long the face detection took, in milliseconds. */
    public final long detectionTime;
    public final Type type;
    public final boolean partial;
    /**
     * The face scan of the photo: the number of faces found, -1 when the scan found none, -2 while
     * the photo is not scanned. Unset, a state with faces counts them, one without is not scanned.
     */
    public final int faceDetectState;
    /**
     * The face scan as the editor now sees it (as faceDetectState at first): -2 once a face is
     * placed by hand, so that the photo is scanned again.
     */
    public volatile int status;

    private final List<?> adjustedFaces;
    private final List<?> originalFaces;
    private final UIFaceBrow leftBrow;
    private final UIFaceBrow rightBrow;
    private final Object extraMask;
    private final region.RegionUtils regionUtils;
    private final String label;
    private final Object faceSettings;
    private final List<LookEffect> lookEffects;
    private final List<LookEffect> previousEffects;
    private final Object faceInfo;
    private final Object landmarks;
    private final String focusedFrame;
    private final String bufferId;
    private final Object resultInfo;

    protected ImageStateInfo(Builder b) {
        sessionId = b.sessionId;
        imageId = b.imageId;
        width = b.width;
        height = b.height;
        rotation = b.rotation;
        orientation = b.orientation;
        faceIndex = b.faceIndex;
        frameIndex = b.frameIndex;
        makeupMode = b.makeupMode;
        detectionTime = b.detectionTime;
        type = b.type;
        partial = b.partial;
        faceDetectState = b.faceDetectState != null ? b.faceDetectState
                : (b.adjustedFaces.isEmpty() ? -2 : b.adjustedFaces.size());
        status = faceDetectState;
        adjustedFaces = b.adjustedFaces;
        originalFaces = b.originalFaces;
        leftBrow = b.leftBrow;
        rightBrow = b.rightBrow;
        extraMask = b.extraMask;
        regionUtils = b.regionUtils;
        label = b.label;
        faceSettings = b.faceSettings;
        lookEffects = Collections.unmodifiableList(new ArrayList<>(b.lookEffects));
        previousEffects = Collections.unmodifiableList(new ArrayList<>(b.previousEffects));
        faceInfo = b.faceInfo;
        landmarks = b.landmarks;
        focusedFrame = b.focusedFrame;
        bufferId = b.bufferId;
        resultInfo = b.resultInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    // The step's edit state and faces.

    /** The makeup and engine state of the photo at this state; null for a state that is no step of a session. */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState getEditState() {
        return null;
    }

    /** The look effects that the state shows. */
    public List<LookEffect> getEffects() {
        return getLookEffects();
    }

    /** The edit info of the state (its edit state). */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState getEditInfo() {
        return getEditState();
    }

    /** The makeup of the state and the photo's edit data. */
    public model.ImageMakeupInfo getMakeupInfo() {
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState edit = getEditState();
        return new model.ImageMakeupInfo(edit == null ? null : edit.getMakeupState(), edit);
    }

    /** The faces found on the photo (the adjusted ones, as the editor shows them). */
    public List<?> getFaces() {
        return adjustedFaces;
    }

    /** The face data of the selected face, as the engine takes it. */
    public Object getFaceData() {
        return faceInfo;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public Type getType() {
        return type;
    }

    public boolean isPartial() {
        return partial;
    }

    public List<?> getAdjustedFaces() {
        return adjustedFaces;
    }

    public List<?> getOriginalFaces() {
        return originalFaces;
    }

    public UIFaceBrow getLeftBrow() {
        return leftBrow;
    }

    public UIFaceBrow getRightBrow() {
        return rightBrow;
    }

    public Object getExtraMask() {
        return extraMask;
    }

    public region.RegionUtils getRegionUtils() {
        return regionUtils;
    }

    public String getLabel() {
        return label;
    }

    public Object getFaceSettings() {
        return faceSettings;
    }

    public List<LookEffect> getLookEffects() {
        return lookEffects;
    }

    public List<LookEffect> getPreviousEffects() {
        return previousEffects;
    }

    public Object getFaceInfo() {
        return faceInfo;
    }

    public Object getLandmarks() {
        return landmarks;
    }

    public String getFocusedFrame() {
        return focusedFrame;
    }

    public String getBufferId() {
        return bufferId;
    }

    public Object getResultInfo() {
        return resultInfo;
    }

    /** Builds an {@link ImageStateInfo}; every member not set keeps its empty value. */
    public static class Builder implements Params {
        private long sessionId = -1L;
        private long imageId = -1L;
        private int width;
        private int height;
        private int rotation;
        private UIImageOrientation orientation = UIImageOrientation.ImageRotate0;
        private int faceIndex;
        private int frameIndex;
        private MakeupMode makeupMode;
        private long detectionTime;
        private Type type = Type.GLOBAL;
        private boolean partial;
        private Integer faceDetectState;
        private List<?> adjustedFaces = Collections.emptyList();
        private List<?> originalFaces = Collections.emptyList();
        private UIFaceBrow leftBrow;
        private UIFaceBrow rightBrow;
        private Object extraMask;
        private region.RegionUtils regionUtils;
        private String label = "";
        private Object faceSettings;
        private List<LookEffect> lookEffects = Collections.emptyList();
        private List<LookEffect> previousEffects = Collections.emptyList();
        private Object faceInfo;
        private Object landmarks;
        private String focusedFrame;
        private String bufferId;
        private Object resultInfo;

        public Builder sessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder faceDetectState(int faceDetectState) {
            this.faceDetectState = faceDetectState;
            return this;
        }

        public Builder imageId(long imageId) {
            this.imageId = imageId;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder orientation(UIImageOrientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder faceIndex(int faceIndex) {
            this.faceIndex = faceIndex;
            return this;
        }

        public Builder frameIndex(int frameIndex) {
            this.frameIndex = frameIndex;
            return this;
        }

        public Builder makeupMode(MakeupMode makeupMode) {
            this.makeupMode = makeupMode;
            return this;
        }

        public Builder detectionTime(long detectionTime) {
            this.detectionTime = detectionTime;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Marks the state as made by a partial task. */
        public Builder setPartial() {
            this.partial = true;
            return this;
        }

        public Builder adjustedFaces(List<?> faces) {
            this.adjustedFaces = faces == null ? Collections.emptyList() : faces;
            return this;
        }

        public Builder originalFaces(List<?> faces) {
            this.originalFaces = faces == null ? Collections.emptyList() : faces;
            return this;
        }

        public Builder leftBrow(UIFaceBrow brow) {
            this.leftBrow = brow;
            return this;
        }

        public Builder rightBrow(UIFaceBrow brow) {
            this.rightBrow = brow;
            return this;
        }

        public Builder extraMask(Object mask) {
            this.extraMask = mask;
            return this;
        }

        public Builder regionUtils(region.RegionUtils regionUtils) {
            this.regionUtils = regionUtils;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder faceSettings(Object faceSettings) {
            this.faceSettings = faceSettings;
            return this;
        }

        public Builder lookEffects(List<LookEffect> effects) {
            this.lookEffects = effects == null ? Collections.<LookEffect>emptyList() : effects;
            return this;
        }

        public Builder previousEffects(List<LookEffect> effects) {
            this.previousEffects = effects == null ? Collections.<LookEffect>emptyList() : effects;
            return this;
        }

        public Builder faceInfo(Object faceInfo) {
            this.faceInfo = faceInfo;
            return this;
        }

        public Builder landmarks(Object landmarks) {
            this.landmarks = landmarks;
            return this;
        }

        public Builder focusedFrame(String focusedFrame) {
            this.focusedFrame = focusedFrame;
            return this;
        }

        public Builder bufferId(String bufferId) {
            this.bufferId = bufferId;
            return this;
        }

        public Builder setResultInfo(Object resultInfo) {
            this.resultInfo = resultInfo;
            return this;
        }

        public ImageStateInfo build() {
            return new ImageStateInfo(this);
        }
    }

    /** A builder that holds everything of this state (to make a step of it, or a changed copy). */
    public Builder toBuilder() {
        Builder b = new Builder();
        b.sessionId = sessionId;
        b.imageId = imageId;
        b.width = width;
        b.height = height;
        b.rotation = rotation;
        b.orientation = orientation;
        b.faceIndex = faceIndex;
        b.frameIndex = frameIndex;
        b.makeupMode = makeupMode;
        b.detectionTime = detectionTime;
        b.type = type;
        b.partial = partial;
        b.faceDetectState = faceDetectState;
        b.adjustedFaces = adjustedFaces;
        b.originalFaces = originalFaces;
        b.leftBrow = leftBrow;
        b.rightBrow = rightBrow;
        b.extraMask = extraMask;
        b.regionUtils = regionUtils;
        b.label = label;
        b.faceSettings = faceSettings;
        b.lookEffects = lookEffects;
        b.previousEffects = previousEffects;
        b.faceInfo = faceInfo;
        b.landmarks = landmarks;
        b.focusedFrame = focusedFrame;
        b.bufferId = bufferId;
        b.resultInfo = resultInfo;
        return b;
    }
}
