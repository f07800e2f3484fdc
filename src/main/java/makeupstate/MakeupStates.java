package makeupstate;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/**
 * Makes makeup states.
 */
public final class MakeupStates {
    private MakeupStates() {
    }

    /**
     * A state with nothing applied, for the live camera or a photo (both start from nothing; the
     * state keeps no mode of its own).
     */
    public static MakeupState create(boolean live) {
        return new MakeupState();
    }
}
