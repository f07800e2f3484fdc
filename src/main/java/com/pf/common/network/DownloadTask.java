package com.pf.common.network;

import java.io.File;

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
}
