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

    /** The status of the open photo (its session, makeup and modes). */
    public static final StatusManager statusManager = StatusManager.getInstance();

    /** The engine's task runner, whose listeners hear of each beautifier result. */
    public static final com.torletro.youcammakeup.kernelctrl.KernelControl kernelControl =
            com.torletro.youcammakeup.kernelctrl.KernelControl.getInstance();

    /**
     * Renders the image state's makeup (a session step's own, else the open photo's) as the task
     * info asks; the future gives the task's result.
     */
    public static com.google.common.util.concurrent.ListenableFuture<com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo> applyImageState(
            com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo state, com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo info) {
        MakeupState makeup = state instanceof com.torletro.youcammakeup.kernelctrl.status.SessionState
                ? ((com.torletro.youcammakeup.kernelctrl.status.SessionState) state).getMakeupState() : getLatestMakeupState();
        return com.torletro.youcammakeup.kernelctrl.Stylist.getInstance().applyStyle(
                new com.torletro.youcammakeup.kernelctrl.Stylist.StyleRequest.Builder(makeup, info).build());
    }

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
