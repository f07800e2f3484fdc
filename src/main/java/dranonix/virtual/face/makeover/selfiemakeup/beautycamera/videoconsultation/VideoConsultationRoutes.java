/*
 * Routes to the video-consultation screens and manages loading of the PFRTC dynamic feature module
 * that the RTC library needs. The ComponentName constants name each screen by class-name string
 * under this app's package, so this class holds no compile-time reference to those activities.
 * deferredInstall only queues a background install, while loadModule tries to load the library
 * first and starts an interactive install only when loading throws and the module is absent.
 * InstallCallback receives that install's events in order: session created, which shows a progress
 * dialog, then download progress, then success or error, both of which dismiss the dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableList;
import com.pf.common.dfm.PfDFMManager;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

import core.AppContextProvider;

import java.lang.ref.WeakReference;

import utils.ActivityUtils;

import rtcmodule.ModuleStatus;

import ui.dialogs.AlertDialog;

public final class VideoConsultationRoutes {
    /**
     * Read when the class is first initialised, so AppContextProvider must already hold a context
     * before any constant here is touched.
     */
    public static final String packageName = AppContextProvider.getContext().getPackageName();

    public static final ComponentName baChatMenu = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.BAChatMenuActivity");

    public static final ComponentName callingHistory = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.CallingHistoryActivity");

    public static final ComponentName customerList = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.CustomerListActivity");

    public static final ComponentName dummyImageView = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.DummyImageViewActivity");

    public static final ComponentName openOneOnOne = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.OpenOneOnOneActivity");

    public static final ComponentName videoConsultationUser = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationUserActivity");

    public static final ComponentName videoConsultationCallFromBc = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationCallFromBCActivity");

    /** The pages that the consultation links lead to, by the names of the redirect code. */
    public static final ComponentName BA_HOME_PAGE = baChatMenu;
    public static final ComponentName CUSTOMER_HOME_PAGE = videoConsultationUser;
    public static final ComponentName CALLING_HISTORY_PAGE = callingHistory;
    public static final ComponentName BRAND_CALL_PAGE = videoConsultationCallFromBc;

    public static final ComponentName videoConsultation = new ComponentName(
            packageName, "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationActivity");

    public static void deferredInstall() {
        // Nothing reports back on this path: the deferred install has no listener, and only
        // ModuleStatus records whether the module was present.
        if (PfDFMManager.getInstance().isInstalled(PfDFMManager.DynamicFeatureModule.PFRTC)) {
            ModuleStatus.onModuleAvailable();
        } else {
            ModuleStatus.onModuleMissing();
            Log.debug("Components", "[DFM]deferredInstall:" + PfDFMManager.DynamicFeatureModule.PFRTC);
            PfDFMManager.getInstance().deferredInstall(ImmutableList.of(PfDFMManager.DynamicFeatureModule.PFRTC));
        }
    }

    // Loads the RTC library; if the PFRTC module is missing, an install is started and the callback reports later.
    public static void loadModule(@NonNull Activity activity, @NonNull PfDFMManager.InstallListener callback) {
        // The two flags decide how the callback is told. For example, if load returns true, the
        // callback gets onSucceed. If load throws while the module is absent, the install listener
        // reports later. If it throws while the module is present, or returns false, the callback
        // gets onError.
        boolean loaded = false;
        boolean deferred = false;

        try {
            loaded = com.torletro.clrtc.RtcLibraryLoader.load(AppContextProvider.getContext());
        } catch (Throwable ignored) {
            if (!PfDFMManager.getInstance().isInstalled(PfDFMManager.DynamicFeatureModule.PFRTC)) {
                ModuleStatus.onModuleMissing();
                deferred = true;
                Log.debug("Components", "[DFM]startInstall:" + PfDFMManager.DynamicFeatureModule.PFRTC);
                // The callback is passed as the install listener, which is why the deferred path
                // sends no immediate success or failure here.
                PfDFMManager.getInstance().startInstall(ImmutableList.of(PfDFMManager.DynamicFeatureModule.PFRTC),
                        new PfDFMManager.RequestBuilder().setActivity(activity, 0x1000).setListener(callback).build());
            }
        }

        if (loaded) {
            ModuleStatus.onModuleAvailable();
            // Both outcomes are posted to the main thread, so callbacks may touch UI whichever
            // thread loadModule ran on.
            AppContextProvider.runOnMainThread(() -> notifySuccess(callback));
        } else if (!deferred) {
            AppContextProvider.runOnMainThread(() -> notifyFailure(callback));
        }
    }

    public static void notifySuccess(PfDFMManager.InstallListener callback) {
        callback.onSucceed();
    }

    public static void notifyFailure(PfDFMManager.InstallListener callback) {
        callback.onError(-100);
    }

    public static class InstallCallback implements PfDFMManager.InstallListener {
        public final WeakReference<Activity> activityRef;
        public int sessionId;
        public ProgressDialog progressDialog;

        public InstallCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        @CallSuper
        public void onError(int errorCode) {
            Log.debug("Components", "errorCode:" + errorCode);
            // The error dialog appears only if the activity still exists and is alive. Its confirm
            // button restarts the launcher and finishes the current activity.
            dismissProgress();
            Activity activity = activityRef.get();
            if (ActivityUtils.isAlive(activity)) {
                new AlertDialog.Builder(activity)
                        .defaultStyle()
                        .setMessage(R.string.check_connection_prompt)
                        .setPositiveButton(R.string.confirm_leave, (dialog, which) -> restartLauncher(activity, dialog, which))
                        .show();
            }
        }

        @Override
        @CallSuper
        public void onDownloadProgress(long bytesDownloaded, long bytesTotal) {
            Log.debug("Components", "onDownloadProgress:" + bytesDownloaded + "/" + bytesTotal);
            updateProgress(bytesDownloaded, bytesTotal);
        }

        @Override
        @CallSuper
        public void onSessionCreated(int sessionId) {
            Log.debug("Components", "sessionId:" + sessionId);
            this.sessionId = sessionId;
            showProgress();
        }

        @Override
        @CallSuper
        public void onSucceed() {
            Log.debug("Components", "onSucceed");
            dismissProgress();

            boolean loaded = false;
            try {
                // Loads against a package context freshly created for this app's own package. Any
                // throwable is logged, then loaded stays false, and the RuntimeException below is
                // thrown.
                loaded = com.torletro.clrtc.RtcLibraryLoader.load(AppContextProvider.getContext().createPackageContext(AppContextProvider.getContext().getPackageName(), 0));
                ModuleStatus.onModuleAvailable();
            } catch (Throwable throwable) {
                Log.error("Components", throwable);
            }

            if (!loaded) {
                throw new RuntimeException("load module failed");
            }
        }

        public final void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public final void showProgress() {
            Activity activity = activityRef.get();
            if (ActivityUtils.isAlive(activity)) {
                // The dialog is indeterminate. If the activity is gone, progressDialog stays null,
                // and updateProgress and dismissProgress then do nothing.
                progressDialog = ProgressDialog.show(activity, AppContextProvider.getContext().getString(R.string.more_downloading),
                        AppContextProvider.getContext().getString(R.string.more_downloading_wait), true);
            }
        }

        public final void updateProgress(long bytesDownloaded, long bytesTotal) {
            if (progressDialog != null) {
                // The multiply is done in long, so large byte counts do not overflow before the
                // divide. For example, 512000 of 1024000 bytes gives 50 and the message "50% of
                // 1000 KB". 1100 of 1000 gives 110, which is clamped to 100.
                int progress = (int) (bytesDownloaded * 100 / bytesTotal);
                progress = Math.min(100, progress);
                progressDialog.setMessage(progress + "% of " + bytesTotal / 1024 + " KB");
            }
        }

        /**
         * The dialog and which arguments only match the click-listener signature, and they are
         * unused.
         */
        public static void restartLauncher(Activity activity, DialogInterface dialog, int which) {
            activity.startActivity(new Intent(AppContextProvider.getContext(), LauncherActivity.class));
            activity.finish();
        }
    }
}
