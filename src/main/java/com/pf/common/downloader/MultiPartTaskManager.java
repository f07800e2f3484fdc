package com.pf.common.downloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloader of files in parts; a failed part download is reported as a
 * {@link DownloadErrorException} that wraps its cause.
 */
public final class MultiPartTaskManager {

    private MultiPartTaskManager() {
    }

    /** A file downloaded in parts, with each part's timeouts. */
    public static class Task {
        public final List<PartInfo> parts = new ArrayList<>();
    }

    /** The timeouts (milliseconds) that one part's connection and reads ran into, in order. */
    public static class PartInfo {
        public final List<Integer> connectionTimeouts = new ArrayList<>();
        public final List<Integer> readTimeouts = new ArrayList<>();
    }

    /** A file downloaded in parts, with each part's statistics. */
    public static class DownloadTask {
        /** The address downloaded, and the file it went to (null until it is written). */
        public java.net.URL url;
        public java.io.File file;
        public final List<PartTask> parts = new ArrayList<>();
    }

    /** One part's statistics: its timeouts, the connection setting used, its size and times (ms). */
    public static class PartTask {
        public int timeoutCount;
        public String setting;
        public long contentLength;
        public long connectionTime;
        public long elapsedTime;
    }

    public static class DownloadErrorException extends Exception {
        public DownloadErrorException(Throwable cause) {
            super(cause);
        }
    }
}
