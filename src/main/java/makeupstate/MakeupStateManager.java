package makeupstate;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

/**
 * The makeup applied to the open photo, as StatusManager holds it: read (an empty state before
 * any is applied) and replaced through the state store.
 */
public final class MakeupStateManager {
    private static final MakeupStateManager INSTANCE = new MakeupStateManager();

    private final StateStore stateStore = new StateStore();

    private MakeupStateManager() {
    }

    public static MakeupStateManager getInstance() {
        return INSTANCE;
    }

    public StateStore getStateStore() {
        return stateStore;
    }

    /** The open photo's makeup; an empty state before any is applied. */
    @NonNull
    public static MakeupState getLatestMakeupState() {
        MakeupState state = StatusManager.getInstance().getMakeupState();
        return state != null ? state : new MakeupState();
    }

    @NonNull
    public static MakeupState getCurrentState() {
        return getLatestMakeupState();
    }

    /** The state that tells which feature panel is open (the open photo's makeup). */
    @NonNull
    public static MakeupState getCurrentPanel() {
        return getLatestMakeupState();
    }

    /** Where the open photo's makeup is replaced. */
    public static final class StateStore {
        StateStore() {
        }

        public void update(MakeupState state) {
            StatusManager.getInstance().setMakeupState(state);
        }
    }
}
