package makeup;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;

/**
 * The makeup applied to the open photo (makeupstate.MakeupStateManager holds it), with the face
 * being edited and whether the makeup was changed since it was last saved.
 */
public final class MakeupStateManager {
    public static final MakeupStateManager INSTANCE = new MakeupStateManager();

    /** Same as INSTANCE. */
    public static final MakeupStateManager current = INSTANCE;

    /** The face being edited, as of the last getInstance() or current(). */
    public int faceIndex;

    private volatile boolean changed;

    private MakeupStateManager() {
    }

    /** The manager, its faceIndex brought up to the face being edited. */
    public static MakeupStateManager getInstance() {
        INSTANCE.faceIndex = FaceDataUnit.getCurrentFaceIndex();
        return INSTANCE;
    }

    /** Same as getInstance(). */
    public static MakeupStateManager current() {
        return getInstance();
    }

    /** The open photo's makeup; an empty state before any is applied. */
    @NonNull
    public static MakeupState getLatestMakeupState() {
        return makeupstate.MakeupStateManager.getLatestMakeupState();
    }

    /** The makeup is now state: it replaces the open photo's makeup. */
    public void save(MakeupState state) {
        makeupstate.MakeupStateManager.getInstance().getStateStore().update(state);
        changed = false;
    }

    /** Marks the open photo's makeup as changed since it was last saved (or not). */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Same as setChanged. */
    public void setModified(boolean modified) {
        setChanged(modified);
    }
}
