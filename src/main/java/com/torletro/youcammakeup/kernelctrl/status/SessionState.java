package com.torletro.youcammakeup.kernelctrl.status;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import app.ui.BufferCallback;

/**
 * One step of the edit session's undo history: the photo's state at that step (its image state),
 * the makeup state, and the image of the step with the source photo it was made from.
 */
public class SessionState extends ImageStateInfo {

    private final MakeupState makeupState;

    public SessionState(MakeupState makeupState) {
        this(ImageStateInfo.builder(), makeupState, null, null);
    }

    public MakeupState getMakeupState() {
        return makeupState;
    }

    // The image of the step.
    private ImageBufferWrapper buffer;

    public SessionState(MakeupState makeupState, ImageBufferWrapper buffer) {
        this(ImageStateInfo.builder(), makeupState, buffer, buffer);
    }

    /** Hands the step's image to the callback on the main thread; a step without one fails. */
    public void getBufferAsync(final BufferCallback<ImageBufferWrapper, Void, Void> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (buffer == null) {
                callback.onFailure(null);
            } else {
                callback.onSuccess(buffer);
            }
        });
    }

    // The step as an image state.
    @Nullable
    private ImageBufferWrapper sourceBuffer;
    private EditState editState;
    @Nullable
    private String fileName;

    /**
     * A step of the photo that the info describes, with its makeup, the image of the step and the
     * source photo it was made from (the step's own image when null).
     */
    public SessionState(ImageStateInfo.Builder info, MakeupState makeupState, @Nullable ImageBufferWrapper buffer,
                        @Nullable ImageBufferWrapper sourceBuffer) {
        super(info);
        this.makeupState = makeupState;
        this.buffer = buffer;
        this.sourceBuffer = sourceBuffer;
        this.editState = new EditState(getImageId(), makeupState, null, null, false);
    }

    /** The step's makeup and the engine's state at the step. */
    @Override
    public EditState getEditState() {
        return editState;
    }

    public void setEditState(EditState editState) {
        this.editState = editState;
    }

    @Nullable
    public ImageBufferWrapper getImageBuffer() {
        return buffer;
    }

    /** The photo the step was made from. */
    @Nullable
    public ImageBufferWrapper getSourceBuffer() {
        return sourceBuffer != null ? sourceBuffer : buffer;
    }

    /** The step as the photo's image state. */
    public ImageStateInfo getImageInfo() {
        return this;
    }

    public ImageStateInfo getStateInfo() {
        return this;
    }

    /** The name of the file (in the status manager's cache folder) that holds the step's image; null while it is not saved. */
    @Nullable
    public String getFileName() {
        return fileName;
    }

    public void setFileName(@Nullable String fileName) {
        this.fileName = fileName;
    }

    // The step's background.

    /** The step's edit data: its makeup state, which holds the background edit. */
    public MakeupState getEditData() {
        return makeupState;
    }

    /** The name of the mask that cuts the person out at this step; null when the step has no background. */
    @Nullable
    public String getMaskCacheName() {
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter.BackgroundEdit edit = makeupState.getBackgroundEdit();
        return edit == null ? null : edit.getMaskCacheName();
    }

    /** The step as the photo's image state (the step itself). */
    public SessionState getImageState() {
        return this;
    }

    /** Whether the step's image is another than the photo it was made from (an edit changed the picture itself). */
    public boolean isChanged() {
        return buffer != null && sourceBuffer != null && buffer != sourceBuffer;
    }

    /** The step's own id (as a guid). */
    private final Info info = new Info(java.util.UUID.randomUUID().toString());
    /** The ids of the steps that were saved to the library. */
    private static final java.util.Set<String> SAVED_IDS = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public Info getInfo() {
        return info;
    }

    public java.util.Set<String> getSavedIds() {
        return java.util.Collections.unmodifiableSet(SAVED_IDS);
    }

    /** The step was saved to the library. */
    public void markSaved() {
        SAVED_IDS.add(info.guid);
    }

    /** The premium page tag of the step: "premium" when its makeup uses a premium product, else null. */
    @Nullable
    public String getPremiumTag() {
        for (MakeupState.BeautyModeSettings settings : makeupState.getCurrent().values()) {
            if (settings != null && settings.isPremium()) {
                return "premium";
            }
        }
        return null;
    }

    /** The step's effects (its makeup state, which holds the background and colour effect). */
    public MakeupState getEffectSettings() {
        return makeupState;
    }

    /** What identifies a step. */
    public static final class Info {
        public final String guid;

        Info(String guid) {
            this.guid = guid;
        }
    }
}
