package com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The sample panel of fine-tuning, which shows where the face's feature points lie on a sample
 * face: shown or hidden with the fine-tune pages, and out of the way while the user compares with
 * the original photo (which has no feature points to show).
 */
public class FPSampleController extends FrameLayout {
    /** Whether the panel was showing when a compare began. */
    private boolean shownBeforeCompare;

    public FPSampleController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        show(true);
    }

    /** Shows the panel, or hides it when visible is false. */
    public void show(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void hide() {
        show(false);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /** The user holds the compare button: the panel steps aside. */
    public void onCompareStart() {
        shownBeforeCompare = isVisible();
        hide();
    }

    /** The compare ended: the panel shows again if it showed before. */
    public void onCompareEnd() {
        if (shownBeforeCompare) {
            show();
        }
    }
}
