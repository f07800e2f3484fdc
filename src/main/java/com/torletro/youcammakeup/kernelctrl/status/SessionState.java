package com.torletro.youcammakeup.kernelctrl.status;

import android.os.Handler;
import android.os.Looper;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import app.ui.BufferCallback;

/** One step of the edit session's undo history: the makeup state at that step. */
public class SessionState {

    private final MakeupState makeupState;

    public SessionState(MakeupState makeupState) {
        this.makeupState = makeupState;
    }

    public MakeupState getMakeupState() {
        return makeupState;
    }

    // --- part editor: the image of the step ---
    private ImageBufferWrapper buffer;

    public SessionState(MakeupState makeupState, ImageBufferWrapper buffer) {
        this(makeupState);
        this.buffer = buffer;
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
}
