package com.pf.common.downloader;

/**
 * The downloader of files in parts; a failed part download is reported as a
 * {@link DownloadErrorException} that wraps its cause.
 */
public final class MultiPartTaskManager {

    private MultiPartTaskManager() {
    }

    public static class DownloadErrorException extends Exception {
        public DownloadErrorException(Throwable cause) {
            super(cause);
        }
    }
}
