package com.torletro.youcammakeup.kernelctrl;

import io.reactivex.subjects.PublishSubject;

import streams.EventStream;

/** Tells the editor's panels that the fine-tune (manual face adjust) page was left, and how. */
public class FineTunePageController {
    /** How the page was left. */
    public enum Source {
        CLOSE,
        APPLY
    }

    private PublishSubject<Source> sources = PublishSubject.create();

    /** The page was left through the source. */
    public void onLeave(Source source) {
        sources.onNext(source);
    }

    /** The editor is gone: the streams handed out end. */
    public void reset() {
        sources.onComplete();
        sources = PublishSubject.create();
    }

    /** The leaves, from now on. */
    public EventStream<Source> getSourceStream() {
        return new EventStream<>(sources);
    }
}
