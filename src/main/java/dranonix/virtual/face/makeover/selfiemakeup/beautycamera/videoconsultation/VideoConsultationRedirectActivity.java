/*
 * Transparent entry activity that prepares video consultation and then forwards to a page chosen
 * by the "page" intent extra. onCreate runs VideoConsultationSetup and, on success, chains device
 * preparation and network initialization. Whether that chain completes or fails, redirectToPage
 * runs next. redirectToPage waits for the consultation manager, then opens the page or shows an
 * update or not-supported dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.os.Bundle;

import com.torletro.beautycircle.model.network.NetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import app.ui.UpgradeLauncher;
import futures.AsyncCallback;
import futures.Futures2;

import javax.annotation.Nonnull;

public class VideoConsultationRedirectActivity extends BaseFragmentActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_faster);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        VideoConsultationSetup.setupVideoConsultation(this, new VideoConsultationSetup.SetupCallback(this) {
            @Override
            public void onSetupSuccess() {
                super.onSetupSuccess();
                // The chain is registered through addDisposable. Its error path logs and still
                // redirects, so the user always reaches a page or a dialog.
                VideoConsultationRedirectActivity.this.addDisposable(
                        SplashActivity.prepareDeviceCompletable()
                                .R(io.reactivex.schedulers.Schedulers.io())
                                .e(xt.a_2.z(NetworkManager::init))
                                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .P(() -> {
                                    finishRedirect();
                                }, throwable -> {
                                    handleSetupError(throwable);
                                })
                );

            }

            private void finishRedirect() throws Exception {
                redirectFrom(VideoConsultationRedirectActivity.this, VideoConsultationRedirectActivity.this);
            }

            private void handleSetupError(Throwable throwable) throws Exception {
                Log.error("VideoConsultationRedirectActivity", "setupVideoConsultation exception", throwable);
                redirectFrom(VideoConsultationRedirectActivity.this, VideoConsultationRedirectActivity.this);
            }
        });
    }

    /**
     * Calls redirectToPage on the first argument and opens the page from the second; onCreate
     * passes this activity for both.
     */
    public static void redirectFrom(VideoConsultationRedirectActivity videoConsultationRedirectActivity, BaseFragmentActivity videoConsultationRedirectActivity1) {
        videoConsultationRedirectActivity.redirectToPage(videoConsultationRedirectActivity1);
    }

    public final void redirectToPage(BaseFragmentActivity activity) {
        Futures2.addCallback(RedirectUtils.fetchVideoConsultationManager(), new AsyncCallback<DoNetworkManager>() {
            @Override
            public void onSuccess(@Nonnull DoNetworkManager result) {
                // A missing "page" extra falls back to the UNDEFINE ordinal. The page opens from
                // the activity that was passed in, not from this one.
                RedirectUtils.RedirectPage.fromOrdinal(VideoConsultationRedirectActivity.this.getIntent().getIntExtra("page", RedirectUtils.RedirectPage.UNDEFINE.ordinal())).go(activity);
            }

            @Override
            public void onFailure(Throwable t) {
                VideoConsultationUtility.VideoConsultationLogger.error("VideoConsultationRedirectActivity", "redirect failed." + t);
                // When the version is not supported, the dialog button opens the app update and
                // finishes the passed activity. Every other failure shows the generic
                // not-supported dialog.
                if (t instanceof RedirectUtils.VersionNotSupportException) {
                    VideoConsultationUtility.showVersionNotSupportedDialog(VideoConsultationRedirectActivity.this, (dialog, which) -> {
                        UpgradeLauncher.launch(VideoConsultationRedirectActivity.this);
                        activity.finish();
                    }, true);
                } else {
                    RedirectUtils.showNotSupportedDialog(VideoConsultationRedirectActivity.this);
                }
            }

            @Override
            public void onFinish() {
                // This runs after either outcome, so the busy indicator is closed whether the
                // redirect succeeded or failed.
                DoNetworkManager.getBusyIndicator().close("VideoConsultationRedirectActivity", "Close busy session in onFinish after redirect");
            }
        });
    }
}
