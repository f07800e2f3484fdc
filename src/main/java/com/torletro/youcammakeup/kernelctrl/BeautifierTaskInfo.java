package com.torletro.youcammakeup.kernelctrl;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

/** The result of one beautifier run on the photo. */
public final class BeautifierTaskInfo {

    private final ImageBufferWrapper imageBuffer;

    private BeautifierTaskInfo(Builder builder) {
        imageBuffer = builder.imageBuffer;
        options = java.util.Collections.unmodifiableSet(java.util.EnumSet.copyOf(builder.options));
        faceIndex = builder.faceIndex;
        faceGuid = builder.faceGuid;
        lookId = builder.lookId;
        cosIds = builder.cosIds;
        removeType = builder.removeType;
        imageType = builder.imageType;
        target = new com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem(
                com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentImageId());
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImageBufferWrapper getImageBuffer() {
        return imageBuffer;
    }

    public static final class Builder {
        private ImageBufferWrapper imageBuffer;

        /** The image that the run rendered. */
        public Builder imageBuffer(ImageBufferWrapper imageBuffer) {
            this.imageBuffer = imageBuffer;
            return this;
        }

        private final java.util.Set<Option> options = java.util.EnumSet.of(Option.LOOK, Option.HISTORY);
        private int faceIndex = -1;
        @androidx.annotation.Nullable
        private String faceGuid;
        @androidx.annotation.Nullable
        private String lookId;
        @androidx.annotation.Nullable
        private String cosIds;
        private com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType removeType =
                com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType.NONE;

        private Builder with(Option option) {
            options.add(option);
            return this;
        }

        private Builder without(Option option) {
            options.remove(option);
            return this;
        }

        public Builder withPreview() {
            return with(Option.PREVIEW);
        }

        public Builder preview() {
            return with(Option.PREVIEW);
        }

        public Builder enablePreview() {
            return with(Option.PREVIEW);
        }

        /** A preview that is not kept: no history step. */
        public Builder previewOnly() {
            return with(Option.PREVIEW).without(Option.HISTORY);
        }

        public Builder withPreviewOnly() {
            return previewOnly();
        }

        public Builder fullPreview() {
            return with(Option.FULL_PREVIEW);
        }

        public Builder withHistory() {
            return with(Option.HISTORY);
        }

        public Builder saveHistory() {
            return with(Option.HISTORY);
        }

        public Builder saveToHistory() {
            return with(Option.HISTORY);
        }

        /** The run is a step of the photo's session that an undo takes back. */
        public Builder withUndo() {
            return with(Option.HISTORY).with(Option.UNDO);
        }

        public Builder skipUndo() {
            return without(Option.HISTORY);
        }

        public Builder withMakeup() {
            return with(Option.MAKEUP);
        }

        /** The usual run: the makeup is drawn (as withMakeup). */
        public Builder withDefaultSettings() {
            return withMakeup();
        }

        public Builder enableMakeup() {
            return with(Option.MAKEUP);
        }

        public Builder withLook() {
            return with(Option.LOOK);
        }

        public Builder withoutLook() {
            return without(Option.LOOK);
        }

        public Builder setGlobal() {
            return with(Option.GLOBAL);
        }

        public Builder withGlobal() {
            return with(Option.GLOBAL);
        }

        public Builder withPrimary() {
            return with(Option.PRIMARY);
        }

        public Builder withBackground() {
            return with(Option.BACKGROUND);
        }

        private com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo.Type imageType =
                com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo.Type.GLOBAL;

        /** Which session the run's result goes to (the photo editor's, or the camera's). */
        public Builder setImageType(com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo.Type imageType) {
            this.imageType = imageType;
            return this;
        }

        /** The usual run (as withDefaultSettings). */
        public Builder withDefaults() {
            return withDefaultSettings();
        }

        public Builder withMask() {
            return with(Option.MASK);
        }

        public Builder enableMask() {
            return with(Option.MASK);
        }

        public Builder includeMasks() {
            return with(Option.MASK);
        }

        public Builder withEyebrow() {
            return with(Option.EYEBROW);
        }

        public Builder forEyebrow() {
            return with(Option.EYEBROW);
        }

        public Builder withEyebrowShape() {
            return with(Option.EYEBROW_SHAPE);
        }

        public Builder withEyebrowMask() {
            return with(Option.EYEBROW_MASK);
        }

        public Builder enableRender() {
            return with(Option.RENDER);
        }

        public Builder enableReuse() {
            return with(Option.REUSE);
        }

        public Builder enableFaceData() {
            return with(Option.FACE_DATA);
        }

        public Builder enableFaceDetection() {
            return with(Option.FACE_DATA);
        }

        public Builder withFinalQuality() {
            return with(Option.FINAL_QUALITY);
        }

        public Builder withFastMode() {
            return with(Option.FAST_MODE);
        }

        public Builder reapply() {
            return with(Option.REAPPLY);
        }

        public Builder refresh() {
            return with(Option.IMAGE_REFRESH);
        }

        public Builder withImageRefresh() {
            return with(Option.IMAGE_REFRESH);
        }

        public Builder updateCache() {
            return with(Option.UPDATE_CACHE);
        }

        public Builder forRemoval() {
            return with(Option.REMOVAL);
        }

        public Builder logTryoutEvent() {
            return with(Option.LOG_TRYOUT);
        }

        public Builder enableLipstick() {
            return with(Option.LIPSTICK);
        }

        public Builder enableGloss() {
            return with(Option.GLOSS);
        }

        public Builder enableShine() {
            return with(Option.SHINE);
        }

        public Builder includeAllFeatures() {
            return with(Option.ALL_FEATURES);
        }

        public Builder includeImage() {
            return with(Option.IMAGE);
        }

        public Builder wig() {
            return with(Option.WIG);
        }

        /** Draws the accessories alone (the rest of the makeup stays as it is). */
        public Builder withAccessoryOnly() {
            return with(Option.ACCESSORY_ONLY);
        }

        public Builder faceIndex(int faceIndex) {
            this.faceIndex = faceIndex;
            return this;
        }

        public Builder setFaceIndex(int faceIndex) {
            return faceIndex(faceIndex);
        }

        public Builder setFaceGuid(@androidx.annotation.Nullable String faceGuid) {
            this.faceGuid = faceGuid;
            return this;
        }

        public Builder withLookId(@androidx.annotation.Nullable String lookId) {
            this.lookId = lookId;
            return this;
        }

        /** What the run removes from the photo's editing session (such as the eyebrow); NONE by default. */
        public Builder setRemoveType(com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType removeType) {
            this.removeType = removeType;
            return this;
        }

        /** The cosmetic (face model) ids that the run draws the eyebrow with. */
        public Builder setCosIds(@androidx.annotation.Nullable String cosIds) {
            this.cosIds = cosIds;
            return this;
        }

        public BeautifierTaskInfo build() {
            return new BeautifierTaskInfo(this);
        }
    }

    /**
     * What a run does besides drawing: preview, history step, the look, the parts of the face
     * and the engine steps it takes. A new builder keeps the look and a history step.
     */
    public enum Option {
        PREVIEW, FULL_PREVIEW, HISTORY, MAKEUP, LOOK, GLOBAL, PRIMARY, BACKGROUND, MASK, EYEBROW,
        EYEBROW_SHAPE, EYEBROW_MASK, RENDER, REUSE, FACE_DATA, FINAL_QUALITY, FAST_MODE, REAPPLY,
        IMAGE_REFRESH, UPDATE_CACHE, REMOVAL, LOG_TRYOUT, LIPSTICK, GLOSS, SHINE, ALL_FEATURES, IMAGE,
        WIG, ACCESSORY_ONLY, UNDO
    }

    private final java.util.Set<Option> options;
    private final int faceIndex;
    @androidx.annotation.Nullable
    private final String faceGuid;
    @androidx.annotation.Nullable
    private final String lookId;
    @androidx.annotation.Nullable
    private final String cosIds;
    /** What the run removes from the photo's editing session; NONE for most runs. */
    private final com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType removeType;

    public boolean has(Option option) {
        return options.contains(option);
    }

    /** The face the run is for; -1 when it is for every face. */
    public int getFaceIndex() {
        return faceIndex;
    }

    @androidx.annotation.Nullable
    public String getFaceGuid() {
        return faceGuid;
    }

    @androidx.annotation.Nullable
    public String getLookId() {
        return lookId;
    }

    // How the editor saves a run's result.

    /**
     * Whether the run ended with its result: a run that fails or is cancelled ends its future with
     * that instead, so an info always tells of a finished run.
     */
    public boolean isSucceeded() {
        return true;
    }

    public boolean isSuccess() {
        return isSucceeded();
    }

    /** A run for one face (not for every face) changes part of the photo. */
    public boolean isPartial() {
        return faceIndex >= 0;
    }

    /** A run of the whole photo's (global) session. */
    public boolean isGlobal() {
        return has(Option.GLOBAL);
    }

    /** Whether the run's result is saved as a history step even when it changes nothing. */
    public boolean getEffects() {
        return has(Option.HISTORY);
    }

    public boolean getEffectInfo() {
        return getEffects();
    }

    /** Which steps of the history the run's step replaces. */
    public com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType getRenderedState() {
        return removeType;
    }

    public com.torletro.youcammakeup.kernelctrl.status.SessionManager.RemoveType getFeature() {
        return getRenderedState();
    }

    private final com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo.Type imageType;
    /** The photo that was open when the run was made: the one its result is drawn on. */
    private final com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem target;

    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem getTarget() {
        return target;
    }

    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem getImageData() {
        return target;
    }

    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditItem getEditData() {
        return target;
    }

    /** Whether the run changed the face's shape or data (so the face has to be looked at again). */
    public boolean isFaceChanged() {
        return has(Option.FACE_DATA);
    }

    /** What the run rendered. */
    public ImageBufferWrapper getResultInfo() {
        return imageBuffer;
    }

    /** Whether the run was made in the photo editor (rather than on a camera shot). */
    public boolean isFromEditView() {
        return imageType != com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo.Type.CAMERA;
    }
}
