package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import androidx.annotation.Nullable;

/**
 * A live camera that serves a video consultation call: whether its side of the call is the beauty
 * advisor's, and the call's screen that shows the advisor messages. NONE is used outside a call.
 */
public interface VideoConsultationHost {
    VideoConsultationHost NONE = new VideoConsultationHost() {
        @Override
        public boolean isAdvisor() {
            return false;
        }

        @Nullable
        @Override
        public Ui getUi() {
            return null;
        }
    };

    boolean isAdvisor();

    /** The call's screen; null when none is shown. */
    @Nullable
    Ui getUi();

    interface Ui {
        void showMessage(int messageId);
    }
}
