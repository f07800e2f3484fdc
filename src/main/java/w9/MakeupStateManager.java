package w9;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/** The open photo's makeup (makeupstate.MakeupStateManager). */
public final class MakeupStateManager {
    private MakeupStateManager() {
    }

    /** The open photo's makeup; an empty state before any is applied. */
    @NonNull
    public static MakeupState getLatestMakeupState() {
        return makeupstate.MakeupStateManager.getLatestMakeupState();
    }
}
