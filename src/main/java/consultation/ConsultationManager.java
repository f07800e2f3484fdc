/*
 * The consultation setting that the editor works with, read again whenever it resumes.
 */
package consultation;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

public final class ConsultationManager {
    public static final ConsultationManager INSTANCE = new ConsultationManager();

    private volatile ConsultationModeUnit.Current current;

    private ConsultationManager() {
    }

    /** Reads the consultation setting in force now. */
    public void refresh() {
        current = ConsultationModeUnit.getCurrent();
    }
}
