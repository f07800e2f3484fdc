package resultpage;

import feature.ConsultationFeature;

/** Whether the consultation pages can be offered on this install. */
public final class ResultPageHelper {

    private ResultPageHelper() {
    }

    /** True unless the video-call module was found missing. */
    public static boolean isSupported() {
        return ConsultationFeature.isEnabled();
    }
}
