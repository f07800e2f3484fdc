package com.torletro.beautycircle.model.network;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user's feedback report is sent with.
 */
public final class NetworkFeedback {

    private NetworkFeedback() {
    }

    /**
     * Names the app and version that a report is about, and the files that go with it.
     */
    public static final class FeedbackConfig {
        public final String product;
        public final String version;
        /** Paths of the files attached to the report; a caller may replace the list. */
        public List<String> attachmentPath = new ArrayList<>();

        public FeedbackConfig(String product, String version) {
            this.product = product;
            this.version = version;
        }
    }

    /** A report put together to be sent: the files that go with it. */
    public static final class Result {
        public final List<NetworkFile.UploadFile> files;

        public Result(List<NetworkFile.UploadFile> files) {
            this.files = files;
        }
    }

    /** A report as collected: the app and version it is about, and its attachments. */
    public static final class Feedback {
        public final String product;
        public final String version;
        public final List<NetworkFile.UploadFile> attachments;

        public Feedback(String product, String version, List<NetworkFile.UploadFile> attachments) {
            this.product = product;
            this.version = version;
            this.attachments = attachments;
        }
    }
}
