package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdEventListener;

/**
 * The home screen's full-screen ad (the live camera's interstitial placement): it is loaded when
 * the home screen makes this, and ADD_Chalao shows it in a dialog over the screen when it has
 * filled; an ad that is not ready is asked for again, so a later tap can show it. Nothing is
 * loaded where ads are off.
 */
public class Meri_Add_Wali_Class {
    private static final String AD_UNIT = "ymk_android_live_cam_interstitial_ad3";

    @Nullable
    private final Activity activity;
    @Nullable
    private AdController controller;
    private boolean filled;
    @Nullable
    private Dialog adDialog;

    public Meri_Add_Wali_Class(@Nullable Activity activity) {
        this.activity = activity;
        load();
    }

    /** Shows the ad when it has filled; otherwise asks for it again. */
    public void ADD_Chalao() {
        if (activity == null || activity.isFinishing() || controller == null) {
            return;
        }
        if (!filled) {
            controller.reload();
            return;
        }
        filled = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        adDialog = dialog;
        FrameLayout container = new FrameLayout(activity);
        dialog.setContentView(container);
        controller.bindContainer(container, 0);
        controller.show();
        dialog.show();
    }

    private void load() {
        if (activity == null || !AdController.isAdEnabled()) {
            return;
        }
        controller = new AdController();
        controller.init(activity, new AdEventListener() {
            @Override
            public void onAdLoaded(int adType) {
                filled = true;
            }

            @Override
            public void onAdFailed(int errorType) {
                filled = false;
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShown(int adType) {
            }

            @Override
            public void onAdClicked(int adType) {
            }

            @Override
            public void onAdDismissed(int adType) {
                if (adDialog != null) {
                    if (adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                    adDialog = null;
                }
            }
        }, AD_UNIT, false);
    }
}
