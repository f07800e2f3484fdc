package com.torletro.beautycircle.model.network;

import androidx.annotation.Nullable;

/**
 * Files that go with a request to the community server (a feedback's attachments, ...).
 */
public final class NetworkFile {
    private NetworkFile() {
    }

    /** A file to upload, by its path on the device. */
    public static class UploadFile {
        @Nullable
        public final String path;

        public UploadFile(@Nullable String path) {
            this.path = path;
        }
    }
}
