package com.torletro.youcammakeup.kernelctrl;

import io.reactivex.subjects.PublishSubject;

import streams.EventStream;

/** Tells the editor's panels that the face being edited changed, and what changed it. */
public class FaceChangeController {
    /** What changed the face. */
    public enum Source {
        SWITCH_FACE_BUTTON,
        FACE_DETECTION
    }

    private PublishSubject<Source> sources = PublishSubject.create();

    /** The face changed through the source. */
    public void onFaceChanged(Source source) {
        sources.onNext(source);
    }

    /** The editor is gone: the streams handed out end. */
    public void reset() {
        sources.onComplete();
        sources = PublishSubject.create();
    }

    /** The changes, from now on. */
    public EventStream<Source> getSourceStream() {
        return new EventStream<>(sources);
    }
}
