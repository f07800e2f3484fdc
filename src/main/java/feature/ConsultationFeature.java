package feature;

import rtcmodule.ModuleStatus;

/** Whether this install can hold one-on-one video consultations. */
public final class ConsultationFeature {

    private ConsultationFeature() {
    }

    /** On unless the video-call module was found missing. */
    public static boolean isEnabled() {
        return !Boolean.FALSE.equals(ModuleStatus.isAvailable());
    }
}
