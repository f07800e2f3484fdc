package com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The sample panel of fine-tuning, which shows where the face's feature points lie on a sample
 * face: shown or hidden with the fine-tune pages.
 */
public class FPSampleController {
    @Nullable
    private final View panel;

    public FPSampleController(@Nullable View panel) {
        this.panel = panel;
    }

    public void show() {
        show(true);
    }

    /** Shows the panel, or hides it when visible is false. */
    public void show(boolean visible) {
        if (panel != null) {
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        show(false);
    }

    public boolean isVisible() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }
}
