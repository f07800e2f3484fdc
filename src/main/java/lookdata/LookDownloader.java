package lookdata;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/**
 * Downloads the files of a look (its effects) that its stored metadata names, then gives the look's
 * makeup state. A look with no stored metadata has nothing to download.
 */
public final class LookDownloader {
    private LookDownloader() {
    }

    public static ListenableFuture<MakeupState> download(String lookGuid) {
        ListenableFutureTask<MakeupState> task = ListenableFutureTask.create(() -> {
            MakeupItemMetadata metadata = app.prefs.LookPrefs.getMetadata(lookGuid, MakeupItemMetadata.EMPTY);
            if (metadata != MakeupItemMetadata.EMPTY) {
                MakeupDownloadHelper.RequestBuilder.forItem(metadata).build().toTask().start().get();
            }
            return MakeupState.fromLook(lookGuid, null);
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
        return task;
    }
}
