/*
 * Listens to the sample photo download. When the download completes, it preselects the first
 * sample photo on a background pool thread and then calls onComplete on the emitter. Progress,
 * item-progress and cancel events are ignored.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.AsyncTask;

import com.pf.common.utility.Log;

import app.helpers.SampleManager;

import io.reactivex.CompletableEmitter;

public class SampleDownloadCallback implements SampleManager.DownloadListener {

    public final CompletableEmitter emitter;
    public final SampleLoader owner;

    public SampleDownloadCallback(SampleLoader sampleLoader, CompletableEmitter completableEmitter) {
        super();
        owner = sampleLoader;
        emitter = completableEmitter;
    }

    private void finish(CompletableEmitter completableEmitter) {
        SampleLoader.preselect(owner);
        completableEmitter.onComplete();
    }

    @Override
    public void onComplete() {
        // The preselection queries the album repository, so it runs on the shared pool instead of
        // the thread that delivered the listener event.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> SampleDownloadCallback.this.finish(emitter));
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onItemProgress(int i) {
    }

    @Override
    public void onError(String s) {
        Log.error("activity.LibraryPickerActivity", "Sample photos download failed.");
        emitter.onComplete();
    }

    @Override
    public void onCancel() {
    }
}
