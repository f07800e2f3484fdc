package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.DownloadMetadata;
import io.reactivex.functions.Consumer;

/**
 * Downloads of the backgrounds listed by the content server: a background's files (its zip, at the
 * address its download metadata gives, or else backgrounds/GUID.zip) are unpacked into its folder,
 * download/background/GUID, where the editor reads them. A task runs once, known by its key while
 * it runs; callers follow its progress (0 to 1) and its completion.
 */
public final class DownloadTasks {
    private DownloadTasks() {
    }

    /** Starts the download (a task that runs already goes on). */
    public static void enqueue(Task task) {
        com.google.common.util.concurrent.Futures.addCallback(task.download.start(),
                new com.google.common.util.concurrent.FutureCallback<DownloadTask.Result>() {
                    @Override
                    public void onSuccess(DownloadTask.Result result) {
                        task.done.set(null);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        task.done.setException(t);
                    }
                }, Runnable::run);
    }

    /** The folder a background's files are unpacked into. */
    public static File getBackgroundFolder(String guid) {
        return new File(new File(DownloadFolderHelper.getDownloadFolder(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.getInstance().folderId()),
                "background"), guid);
    }

    /** One background's download. */
    public static final class Task {
        private final DownloadTask download;
        private final com.google.common.util.concurrent.SettableFuture<Void> done =
                com.google.common.util.concurrent.SettableFuture.create();
        private final List<Consumer<Double>> progressListeners = new CopyOnWriteArrayList<>();

        Task(DownloadKey key, String guid, String address) {
            download = new DownloadTask(key, NetworkTaskManager.TaskPriority.NORMAL, reporter -> {
                File folder = getBackgroundFolder(guid);
                File file = new File(folder.getParentFile(), guid + "." + System.nanoTime() + ".tmp");
                try {
                    FileUtils.forceMkdirParent(file);
                    MakeupDownloadHelper.fetch(URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(address), file,
                            fraction -> {
                                reporter.report(fraction);
                                for (Consumer<Double> listener : progressListeners) {
                                    try {
                                        listener.accept(fraction);
                                    } catch (Exception ignored) {
                                        // a listener's failure does not stop the download
                                    }
                                }
                            });
                    if (!MakeupDownloadHelper.isZip(file)) {
                        throw new IOException("not a background archive: " + address);
                    }
                    FileUtils.deleteDirectory(folder);
                    MakeupDownloadHelper.unzip(file, folder);
                } finally {
                    FileUtils.deleteQuietly(file);
                }
                return new DownloadTask.Result(folder);
            });
        }

        /** Completes when the enqueued download has put the files in place; fails with its error. */
        public xt.a_2 completion() {
            return new xt.a_2(io.reactivex.Completable.create(emitter -> done.addListener(() -> {
                try {
                    done.get();
                    emitter.onComplete();
                } catch (java.util.concurrent.ExecutionException e) {
                    emitter.tryOnError(e.getCause());
                } catch (InterruptedException e) {
                    emitter.tryOnError(e);
                }
            }, Runnable::run)));
        }

        /** Hands each progress report (0 to 1) to the listener until the handle is disposed. */
        public io.reactivex.disposables.Disposable observeProgress(Consumer<Double> listener) {
            progressListeners.add(listener);
            return io.reactivex.disposables.Disposables.fromAction(() -> progressListeners.remove(listener));
        }
    }

    /** Makes a background's download task. */
    public static final class Builder {
        private final DownloadKey key;
        private final String guid;
        private final String address;

        /** The download that the listed metadata names. */
        public Builder(DownloadKey key, DownloadMetadata metadata) {
            this.key = key;
            this.guid = metadata.guid;
            this.address = metadata.downloadUrl;
        }

        /** The download of the background with the guid, from its place on the content server. */
        public Builder(DownloadKey key, String guid) {
            this.key = key;
            this.guid = guid;
            this.address = "backgrounds/" + guid + ".zip";
        }

        public Task build() {
            return new Task(key, guid, address);
        }
    }
}
