/*
 * Sets the video consultation up before a consultation page opens: the video-call library is
 * loaded off the main thread (on its stand-in there is nothing to load, so it loads) while the
 * consultation's busy indicator shows; then the consultation (and the module, ModuleStatus) is available and the callback hears
 * of it on the main thread. A library that can't be loaded leaves the consultation unavailable:
 * the screen says so and closes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.content.Context;

import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.clrtc.RtcLibraryLoader;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class VideoConsultationSetup {
    private static final String TAG = "VideoConsultationSetup";

    private VideoConsultationSetup() {
    }

    /** Told how the set-up of the screen's consultation ended. */
    public static class SetupCallback {
        protected final BaseFragmentActivity activity;

        public SetupCallback(BaseFragmentActivity activity) {
            this.activity = activity;
        }

        /** The consultation is set up; the busy indicator stays until the caller closes it. */
        public void onSetupSuccess() {
            VideoConsultationUtility.VideoConsultationLogger.info(TAG, "video consultation set up");
        }

        /** The consultation can't be set up: the screen says so and closes. */
        public void onSetupFailed(Throwable error) {
            VideoConsultationUtility.VideoConsultationLogger.error(TAG, "setup failed: " + error);
            DoNetworkManager.getBusyIndicator().close(TAG, "setup failed");
            VideoConsultationUtility.showServiceUnavailable(activity);
            activity.finish();
        }
    }

    public static void setupVideoConsultation(BaseFragmentActivity activity, SetupCallback callback) {
        DoNetworkManager.getBusyIndicator().open(activity);
        final Context context = activity.getApplicationContext();
        activity.addDisposable(Single.fromCallable(() -> RtcLibraryLoader.load(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    VideoConsultationUtility.setAvailable(loaded);
                    if (loaded) {
                        // as VideoConsultationRoutes.loadModule does: the consultation's pages see the module loaded
                        rtcmodule.ModuleStatus.onModuleAvailable();
                        callback.onSetupSuccess();
                    } else {
                        callback.onSetupFailed(new IllegalStateException("the video-call library did not load"));
                    }
                }, callback::onSetupFailed));
    }
}
