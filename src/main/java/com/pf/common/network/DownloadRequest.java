/*
 * Builds a lazy Single that, when subscribed, submits one download to a NetworkTaskManager at the
 * chosen priority. The task fetches the address over HTTP into the target file and tries again
 * after a failure, up to the policy's attempt count. Disposing the Single cancels the task.
 */
package com.pf.common.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.Future;

import io.reactivex.Single;

import com.pf.common.io.IO;


/**
 * Downloads an address into a file, on a task manager's thread.
 */
public final class DownloadRequest {

    private DownloadRequest() {
    }

    public static final class Builder {
        private URI url;
        private File file;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private NetworkTaskManager taskManager;
        private tasks.DownloadPolicies.Policy policy = tasks.DownloadPolicies.once();

        public Builder url(URI url) {
            this.url = url;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder priority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        /** How often a failed download is tried again. */
        public Builder policy(tasks.DownloadPolicies.Policy policy) {
            this.policy = policy;
            return this;
        }

        public Builder taskManager(NetworkTaskManager taskManager) {
            this.taskManager = taskManager;
            return this;
        }

        /**
         * The download, started when subscribed; an HTTP status other than 200, a failed write or
         * a cancel by the task manager is its error, and a partly written file is deleted.
         */
        public Single<DownloadTask.Result> build() {
            // The builder's fields are copied to finals, so changing the builder after build()
            // does not change a Single already built.
            final URI source = url;
            final File target = file;
            final NetworkTaskManager.TaskPriority taskPriority = priority;
            // With no manager set, each build() creates a NetworkTaskManager of its own.
            final NetworkTaskManager manager = taskManager != null ? taskManager : new NetworkTaskManager();
            final int attempts = policy.attempts;
            return Single.create(emitter -> {
                Future<?> future = manager.submit(taskPriority, () -> {
                    // Attempts count from 1. With attempts 3, failures on tries 1 and 2 loop again
                    // and the third failure is emitted. With attempts 0 or less, the download is
                    // still tried once.
                    for (int attempt = 1; ; attempt++) {
                        try {
                            download(source, target);
                            emitter.onSuccess(new DownloadTask.Result(target));
                            return;
                        } catch (IOException | RuntimeException e) {
                            // Deletes the partly written file of the failed attempt before the
                            // next try or the error.
                            target.delete();
                            // Stops trying once the Single is disposed or the thread is
                            // interrupted. tryOnError keeps an error that arrives after dispose
                            // out of RxJava's global error handler.
                            if (attempt >= attempts || emitter.isDisposed() || Thread.currentThread().isInterrupted()) {
                                emitter.tryOnError(e);
                                return;
                            }
                        }
                    }
                });
                // cancel(true) keeps a queued task from running and interrupts the thread of a
                // task that is running.
                emitter.setCancellable(() -> future.cancel(true));
            });
        }
    }

    /**
     * Uses a 15 s connect timeout and a 30 s read timeout. Any status other than 200 is an
     * IOException, and a missing parent folder is created before the body is streamed into the
     * file.
     */
    static void download(URI source, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) source.toURL().openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + source);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                // copy is told not to close the streams because the try-with-resources closes
                // them. The outer finally disconnects even when the status check throws.
                IO.copy(in, out, false);
            }
        } finally {
            connection.disconnect();
        }
    }
}
