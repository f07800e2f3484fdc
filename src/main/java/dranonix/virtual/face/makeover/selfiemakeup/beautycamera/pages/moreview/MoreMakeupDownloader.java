package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.network.DownloadTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;

import java.util.List;

import app.network.request.MakeupItemRequests;
import app.network.response.MakeupItemsResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads every item of a content category: it asks the content server for the category's items
 * and downloads each into its folder (an item already there is kept). The callback is told, on the
 * main thread, each item's progress, end or error. A failed item list is logged and downloads nothing.
 */
public final class MoreMakeupDownloader {
    private static final String TAG = "MoreMakeupDownloader";

    private final CategoryType category;
    private final DownloadItemUtility.DownloadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The context (the screen that asks) is not kept. */
    public MoreMakeupDownloader(@NonNull Context context, @NonNull CategoryType category,
                                @NonNull DownloadItemUtility.DownloadCallback callback) {
        this.category = category;
        this.callback = callback;
    }

    /** Starts the downloads in the background. */
    public void start() {
        Schedulers.io().scheduleDirect(this::downloadAll);
    }

    private void downloadAll() {
        final long categoryId = CategoryType.toId(category);
        final List<MakeupItemMetadata> items;
        try {
            final String body = MakeupItemRequests.buildMakeupItemRequest(categoryId, "", null).send();
            items = new MakeupItemsResponse(body).getItems();
        } catch (Exception e) {
            Log.w(TAG, "item list of " + category + " failed", e);
            return;
        }
        if (items == null) {
            return;
        }
        for (final MakeupItemMetadata item : items) {
            final DownloadTask task = MakeupDownloadHelper.RequestBuilder.forItem(item)
                    .setCategoryId(categoryId)
                    .build()
                    .toTask();
            Futures.addCallback(task.start(), new FutureCallback<DownloadTask.Result>() {
                @Override
                public void onSuccess(DownloadTask.Result result) {
                    mainHandler.post(() -> {
                        callback.onProgress(item, 1.0);
                        callback.onComplete(item);
                    });
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    mainHandler.post(() -> callback.onError(item, t));
                }
            }, MoreExecutors.directExecutor());
        }
    }
}
