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
}
