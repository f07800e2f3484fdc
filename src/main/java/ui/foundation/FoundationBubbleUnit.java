/*
 * Drives the cushion image, its jumping play button, a speech bubble and a one-time guide hint
 * inside a foundation panel. The constructor finds the views, links the bubble back to this unit
 * and starts with everything hidden. bindSku shows the cushion for "Laneige" SKUs and hides
 * everything otherwise. Tapping the play button or the cushion opens the bubble and removes the
 * button, and onBubbleIdle brings the button back. The hint's delayed hide is tracked in
 * hideRunnable so cancelPendingTask can run it early.
 */
package ui.foundation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation.FoundationBubbleView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation.FaceFoundationPanel;

import common.ViewGroupUtils;

public final class FoundationBubbleUnit {
    public final Animation jumpAnimation;
    public final ViewGroupUtils bubbleHint;
    public final FoundationBubbleView bubble;
    public final ImageView cushionImage;
    public final View cushionPlayButton;

    public final FaceFoundationPanel panel;
    /**
     * Non-null only while the guide hint's delayed hide is waiting on the bubble's handler; it
     * sets itself back to null when it runs.
     */
    public Runnable hideRunnable;

    public final View.OnClickListener cushionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCushionClicked();
        }
    };

    public FoundationBubbleUnit(FaceFoundationPanel panel) {
        this.panel = panel;
        bubble = (FoundationBubbleView) panel.findViewByIdCompat(R.id.foundation_bubble);
        bubble.listener = this;
        cushionImage = (ImageView) panel.findViewByIdCompat(R.id.foundation_cushion);
        jumpAnimation = AnimationUtils.loadAnimation(panel.getActivity(), R.anim.foundation_jump_up);
        cushionPlayButton = panel.findViewByIdCompat(R.id.foundation_cushion_play);
        cushionPlayButton.setOnClickListener(cushionClickListener);
        bubbleHint = ViewGroupUtils.create(panel,
                R.id.foundation_bubble_hint_image, R.id.foundation_bubble_hint_text);
        resetView();
    }

    public void resetView() {
        bubble.setVisibility(View.GONE);
        cushionImage.setVisibility(View.GONE);
        setPlayButtonVisible(false);
    }

    public void cancelPendingTask() {
        // Removes the delayed hide and runs it now, so the hint disappears immediately.
        // increaseIntensity on the panel is called whether or not a hide was pending.
        if (hideRunnable != null) {
            bubble.handler.removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
        panel.increaseIntensity();
    }

    public void bindSku(SkuMetadata sku) {
        // A SKU of another vendor, or one with a null vendor, clears all three views.
        if (isLaneigeSku(sku)) {
            // The image is replaced even when the cushion is already visible, so switching between
            // two Laneige SKUs updates the picture without replaying the button animation.
            cushionImage.setImageResource(getCushionDrawable(sku.getSkuGuid()));
            showCushion();
        } else {
            resetView();
        }
    }

    public static boolean isLaneigeSku(SkuMetadata sku) {
        return "Laneige".equalsIgnoreCase(sku.getVendor());
    }

    public final void showCushion() {
        // Returning early avoids restarting the jump animation and re-hiding the bubble when the
        // cushion is already on screen.
        if (isCushionVisible()) {
            return;
        }
        cushionImage.setVisibility(View.VISIBLE);
        showPlayButton();
    }

    public final boolean isCushionVisible() {
        return cushionImage.getVisibility() == View.VISIBLE;
    }

    @DrawableRes
    public static int getCushionDrawable(String skuId) {
        // An unrecognized id is logged and then falls through to the "LAN_20150611_FD_02"
        // drawable. A null skuId throws NullPointerException from the switch.
        switch (skuId) {
            default:
                Log.warning("FoundationBubbleUnit", "Unknown SkuID: " + skuId);
                // fall-through
            case "LAN_20150611_FD_02":
                return R.drawable.bb_cushion_pc;
            case "LAN_20150611_FD_01":
                return R.drawable.bb_cushion_ad;
        }
    }

    public final void onCushionClicked() {
        // Runs the guide check before opening the bubble, so the hint and the bubble appear
        // together on the first tap.
        showGuideOnce();
        bubble.setVisibility(View.VISIBLE);
        setPlayButtonVisible(false);
    }

    public void onBubbleIdle() {
        // Ignored when no cushion is shown, so a non-Laneige SKU never gets a play button back.
        if (!isCushionVisible()) {
            return;
        }
        Log.debug("FoundationBubbleUnit", "onBubbleIdle");
        showPlayButton();
    }

    public final void showPlayButton() {
        bubble.setVisibility(View.GONE);
        setPlayButtonVisible(true);
    }

    public final void setPlayButtonVisible(boolean visible) {
        // While the button shows, the cushion image also accepts taps. Hiding the button removes
        // that listener, so taps on the image do nothing while the bubble is open.
        if (visible) {
            cushionPlayButton.startAnimation(jumpAnimation);
            cushionPlayButton.setVisibility(View.VISIBLE);
            cushionImage.setOnClickListener(cushionClickListener);
        } else {
            cushionPlayButton.clearAnimation();
            cushionPlayButton.setVisibility(View.GONE);
            cushionImage.setOnClickListener(null);
        }
    }

    public final void showGuideOnce() {
        // The flag is set right after scheduling the hide, not when the hint actually hides, so
        // the hint appears at most once per stored preference state.
        if (PreferenceHelper.getBoolean("HAS_SHOWN_LANEIGE_BB_CUSHION_GUIDE", false)) {
            return;
        }
        bubbleHint.show();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideRunnable = null;
                bubbleHint.hide();
            }
        };
        // Hides the hint after 2000 ms, that is 2 seconds.
        bubble.handler.postDelayed(hideRunnable, 2000L);
        PreferenceHelper.setBoolean("HAS_SHOWN_LANEIGE_BB_CUSHION_GUIDE", true);
    }
}
