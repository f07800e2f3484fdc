package com.pf.common.network;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import xt.u_2;

/**
 * A file download.
 */
public final class DownloadTask {

    private DownloadTask() {
    }

    /** A finished download: the file written, which is also where the download was asked to go. */
    public static final class Result {
        private final File file;

        public Result(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public File getDestination() {
            return file;
        }
    }

    // --- part camera ---

    private Single<Download.Result> result;
    private Observable<Download.Progress> progresses;

    /**
     * A running download: result answers once with the file written (or the error), progresses
     * tells how far it has come meanwhile. Both are shared by everyone who follows the download.
     */
    public DownloadTask(Single<Download.Result> result, Observable<Download.Progress> progresses) {
        this.result = result.cache();
        this.progresses = progresses.replay(1).autoConnect();
    }

    /**
     * Follows the download: onProgress gets each step on scheduler until the download ends; the
     * answer is the download's result.
     */
    public u_2<Download.Result> progress(Consumer<? super Download.Progress> onProgress, Scheduler scheduler) {
        return u_2.I(Single.defer(() -> {
            Disposable steps = progresses.observeOn(scheduler).subscribe(onProgress, error -> {
            });
            return result.doFinally(steps::dispose);
        }));
    }

    /** Runs action once the download has ended, whether with a result or an error. */
    public void whenDone(Action action) {
        result.subscribe((r, error) -> action.run());
    }
}
