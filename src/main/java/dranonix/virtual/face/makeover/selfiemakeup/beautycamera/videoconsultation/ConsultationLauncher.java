package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.app.Activity;
import android.content.ComponentName;

/**
 * Readies the video consultation before one of its screens opens from the home screen: the
 * video-call module is loaded (installed first when missing, VideoConsultationRoutes.loadModule)
 * and the callback hears onReady once it can be used. Once ready it stays so until reset.
 */
public final class ConsultationLauncher {
    /** The beauty adviser's consultation home. */
    public static final ComponentName CONSULTATION_COMPONENT = VideoConsultationRoutes.BA_HOME_PAGE;
    /** The customer's consultation home, where a brand is picked. */
    public static final ComponentName BRAND_COMPONENT = VideoConsultationRoutes.CUSTOMER_HOME_PAGE;

    private static volatile boolean ready;

    private ConsultationLauncher() {
    }

    /** Told when the consultation can be used (the module loaded), or of the install's progress and failure. */
    public abstract static class Callback extends VideoConsultationRoutes.InstallCallback {
        protected Callback(Activity activity) {
            super(activity);
        }

        @Override
        public void onSucceed() {
            super.onSucceed();
            ready = true;
            onReady();
        }

        /** The consultation can be used now. */
        public void onReady() {
        }
    }

    /** Loads the video-call module (at once when it was ready already) and tells the callback. */
    public static void prepare(Activity activity, Callback callback) {
        if (ready) {
            callback.onReady();
        } else {
            VideoConsultationRoutes.loadModule(activity, callback);
        }
    }

    /** The next prepare loads the module again. */
    public static void reset() {
        ready = false;
    }
}
