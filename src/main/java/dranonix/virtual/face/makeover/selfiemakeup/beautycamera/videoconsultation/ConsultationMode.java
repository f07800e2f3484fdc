package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

/**
 * Whether the consultation's call screen runs: the screen turns it on when it opens and its camera
 * turns it off when it goes; VideoConsultationUtility.isInVideoConsultation reads it.
 */
public final class ConsultationMode {
    private ConsultationMode() {
    }

    public static void setActive(boolean active) {
        VideoConsultationUtility.setInVideoConsultation(active);
    }
}
