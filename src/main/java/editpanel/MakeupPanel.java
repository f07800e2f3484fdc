package editpanel;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;

/** The editor's makeup menu as the activity drives it: which templates it applies, and who hears that an apply is done. */
public final class MakeupPanel {
    private MakeupPanel() {
    }

    /** Told once the menu has applied what it was asked to. */
    public interface OnCompleteListener {
        void onComplete();
    }

    /** A template to use names a feature the menu can open. */
    public static boolean canApply(@Nullable DownloadUseUtils.UseTemplate template) {
        return template != null && template.beautyMode != null;
    }
}
