package com.pf.common.network;

import java.io.File;

/**
 * What a running download reports: how far it has come, and the file it wrote. DownloadTask's
 * Progress and Result are these.
 */
public final class Download {
    private Download() {
    }

    /** How far a download has come, from 0 (nothing yet) to 1 (all of it). */
    public static class Progress {
        private final double progress;

        public Progress(double progress) {
            this.progress = progress;
        }

        public double getProgress() {
            return progress;
        }
    }

    /** A finished download: the file written. */
    public static class Result {
        private final File file;

        public Result(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
