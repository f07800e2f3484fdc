package com.torletro.beautycircle.controller.activity;

import java.util.ArrayList;
import java.util.List;

import com.pf.common.utility.LogSource;
import com.torletro.beautycircle.model.network.NetworkFeedback;
import com.torletro.beautycircle.model.network.NetworkFile;
import com.torletro.beautycircle.utility.LogFileUtils;

/**
 * The feedback preview's report: what goes with a feedback, put together from the feedback's
 * configuration (its attached files) and, where the options say so, the app's log files. The test
 * settings export it.
 */
public final class PreviewFeedbackActivity {

    private PreviewFeedbackActivity() {
    }

    /** What the report takes in. */
    public static final class Options {
        final boolean logs;

        Options(boolean logs) {
            this.logs = logs;
        }

        public static final class Builder {
            private boolean logs;

            /** Whether the log files go with the report. */
            public Builder withAttachments(boolean attachments) {
                logs = attachments;
                return this;
            }

            /** The same as withAttachments. */
            public Builder includeLogs(boolean include) {
                return withAttachments(include);
            }

            public Options build() {
                return new Options(logs);
            }
        }
    }

    private static List<String> paths(Options options, NetworkFeedback.FeedbackConfig config) {
        List<String> paths = new ArrayList<>(config.attachmentPath);
        if (options.logs) {
            for (LogSource source : LogFileUtils.getLogFiles()) {
                paths.add(source.file.getPath());
            }
        }
        return paths;
    }

    /** The report's files. */
    public static NetworkFeedback.Result buildFeedback(Options options, NetworkFeedback.FeedbackConfig config) {
        List<NetworkFile.UploadFile> files = new ArrayList<>();
        for (String path : paths(options, config)) {
            files.add(new NetworkFile.UploadFile(path));
        }
        return new NetworkFeedback.Result(files);
    }

    /** The report, with the app, its version and the attachments. */
    public static NetworkFeedback.Feedback collectFeedback(Options options, NetworkFeedback.FeedbackConfig config) {
        List<NetworkFile.UploadFile> attachments = new ArrayList<>();
        for (String path : paths(options, config)) {
            attachments.add(new NetworkFile.UploadFile(path));
        }
        return new NetworkFeedback.Feedback(config.product, config.version, attachments);
    }
}
