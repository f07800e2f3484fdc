package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads a look into the looks' folder (MakeupDownloadHelper) and hands it to a converter, which
 * stores it and gives the result. A look is named by its guid (its metadata is asked from the
 * content server) or by the address of its file, with its guid.
 */
public final class LookDownloader<T> {
    /** Turns a downloaded look (its metadata and its folder) into the download's result. */
    public interface Converter<T> {
        T convert(MakeupItemMetadata metadata, File folder) throws Exception;
    }

    public static final class Request {
        private final List<String> guids;
        private final MakeupItemMetadata metadata;
        private NetworkTaskManager.TaskGroup taskContext = NetworkTaskManager.createTaskGroup();

        private Request(List<String> guids, MakeupItemMetadata metadata) {
            this.guids = guids;
            this.metadata = metadata;
        }

        /** The looks with these guids, as the server's metadata names their files. */
        public static Request forGuids(List<String> guids) {
            return new Request(guids, null);
        }

        /** The look with the guid, whose file is at the address. */
        public static Request forUrl(String url, String guid) {
            try {
                return new Request(Collections.singletonList(guid),
                        new MakeupItemMetadata(new JSONObject().put("guid", guid).put("downloadurl", url)));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The task group the download runs under (releasing the groups cancels it). */
        public Request setTaskContext(NetworkTaskManager.TaskGroup taskContext) {
            this.taskContext = taskContext;
            return this;
        }

        public <T> Builder<T> setConverter(Converter<T> converter) {
            return new Builder<>(this, converter);
        }
    }

    public static final class Builder<T> {
        private final Request request;
        private final Converter<T> converter;

        Builder(Request request, Converter<T> converter) {
            this.request = request;
            this.converter = converter;
        }

        public LookDownloader<T> build() {
            return new LookDownloader<>(request, converter);
        }
    }

    private final Request request;
    private final Converter<T> converter;

    private LookDownloader(Request request, Converter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    /**
     * Starts the download on an I/O thread: the looks one after another; the result is the first
     * look's. Fails with TemplateNotFoundException when the server knows none of the looks.
     */
    public Execution<T> execute() {
        ListenableFutureTask<T> task = ListenableFutureTask.create(() -> {
            List<MakeupItemMetadata> looks = request.metadata != null
                    ? Collections.singletonList(request.metadata)
                    : new Factory.LookMetadataRequest(request.guids).build().blockingGet();
            T result = null;
            for (MakeupItemMetadata look : looks) {
                File folder = MakeupDownloadHelper.RequestBuilder.forItem(look)
                        .setCategoryId(CategoryType.toId(CategoryType.LOOKS)).build()
                        .toTask().start().get().getFile();
                T converted = converter.convert(look, folder);
                if (result == null) {
                    result = converted;
                }
            }
            if (result == null) {
                throw new YMKNetworkAPI.TemplateNotFoundException(request.guids);
            }
            return result;
        });
        request.taskContext.add(task);
        Schedulers.io().scheduleDirect(task);
        return new Execution<>(task);
    }

    /** A running download. */
    public static final class Execution<T> {
        private final ListenableFuture<T> future;

        Execution(ListenableFuture<T> future) {
            this.future = future;
        }

        /** The download's result as a Single; disposing it cancels the download when asked to. */
        public Single<T> toSource(boolean cancelOnDispose) {
            return Single.create(emitter -> {
                Futures.addCallback(future, new FutureCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        emitter.tryOnError(t);
                    }
                }, MoreExecutors.directExecutor());
                if (cancelOnDispose) {
                    emitter.setCancellable(() -> future.cancel(true));
                }
            });
        }
    }
}
