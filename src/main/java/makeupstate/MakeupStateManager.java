package makeupstate;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import imaging.ImageSaver;
import io.reactivex.schedulers.Schedulers;
import savetask.SaveCallback;

/**
 * The makeup applied to the open photo, as StatusManager holds it: read (an empty state before
 * any is applied), replaced through the state store, applied through the stylist, saved as a
 * step of the photo's session, and saved with the photo as a new file of the library.
 */
public final class MakeupStateManager {
    public static final MakeupStateManager INSTANCE = new MakeupStateManager();

    /** The status of the open photo (its session, makeup and modes). */
    public static final StatusManager statusManager = StatusManager.getInstance();

    /** The engine's task runner, whose listeners hear of each beautifier result. */
    public static final KernelControl kernelControl = KernelControl.getInstance();

    /** The photos' sessions, by photo. */
    public static final Sessions sessions = new Sessions();

    private final StateStore stateStore = new StateStore();
    private final EditCenter editCenter = new EditCenter();

    private MakeupStateManager() {
    }

    /** The key of the open photo's session (its image id; the camera's live image while it runs). */
    public long getSessionKey() {
        return statusManager.getCurrentImageId();
    }

    public static MakeupStateManager getInstance() {
        return INSTANCE;
    }

    public StateStore getStateStore() {
        return stateStore;
    }

    public EditCenter getEditCenter() {
        return editCenter;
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

    @NonNull
    public static MakeupState currentState() {
        return getLatestMakeupState();
    }

    @NonNull
    public static MakeupState getCurrent() {
        return getLatestMakeupState();
    }

    /** The state that tells which feature panel is open (the open photo's makeup). */
    @NonNull
    public static MakeupState getCurrentPanel() {
        return getLatestMakeupState();
    }

    /** Whether a photo is open with a session that has its first step. */
    public static boolean hasValidSession() {
        long imageId = statusManager.getCurrentImageId();
        return imageId != -1L && statusManager.getSessionManager(imageId).isInitialized();
    }

    /**
     * Renders the image state's makeup (a session step's own, else the open photo's) as the task
     * info asks; the future gives the task's result.
     */
    public static ListenableFuture<BeautifierTaskInfo> applyImageState(ImageStateInfo state, BeautifierTaskInfo info) {
        MakeupState makeup = state instanceof SessionState ? ((SessionState) state).getMakeupState() : getLatestMakeupState();
        return Stylist.getInstance().applyStyle(new Stylist.StyleRequest.Builder(makeup, info).build());
    }

    public void update(MakeupState state) {
        stateStore.update(state);
    }

    public void setModified(boolean modified) {
        statusManager.setDirty(modified);
    }

    public long getCurrentImageId() {
        return statusManager.getCurrentImageId();
    }

    public ImageStateInfo getImageStateInfo(long imageId) {
        return statusManager.getImageStateInfo(imageId);
    }

    public BeautyMode getBeautyMode() {
        return statusManager.getCurrentBeautyMode();
    }

    /** Whether the photo came from the live makeup camera. */
    public boolean isLiveCamera() {
        return statusManager.isFromLiveCam();
    }

    /** Whether the photo was taken with the app's camera. */
    public boolean isCameraMode() {
        return statusManager.isIntentFromCamera();
    }

    /** How the faces of the open photo are looked for (see StatusManager.getDetectMode). */
    public String getDetectOptions() {
        return StatusManager.getDetectMode();
    }

    /**
     * Saves the open photo as it is edited now as a new file of the library, on the IO threads;
     * the callback hears how it ended. A saved photo has no unsaved changes left.
     */
    /** The file of the photo that the last save wrote; "" before any. */
    private volatile String lastSavedPath = "";

    public String getLastSavedPath() {
        return lastSavedPath;
    }

    public void save(SaveCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            ImageBufferWrapper buffer = ViewEngine.getInstance().getImageBuffer(statusManager.getCurrentImageId(), 1.0, null);
            if (buffer == null) {
                callback.cancel();
                return;
            }
            String path = ImageSaver.save(buffer, Exporter.getExportFolder());
            if (path.isEmpty()) {
                callback.onFailed();
                return;
            }
            lastSavedPath = path;
            SessionState saved = statusManager.getSessionManager().getCurrentState();
            if (saved != null) {
                saved.markSaved();
            }
            statusManager.setDirty(false);
            callback.onComplete();
        });
    }

    /** Where the open photo's makeup is replaced. */
    public static final class StateStore {
        StateStore() {
        }

        public void update(MakeupState state) {
            StatusManager.getInstance().setMakeupState(state);
        }
    }

    /** Saves a makeup state as the open photo's makeup and as a new step of its session. */
    public static final class EditCenter {
        EditCenter() {
        }

        public void save(MakeupState state) {
            long imageId = statusManager.getCurrentImageId();
            SessionManager session = statusManager.getSessionManager(imageId);
            SessionState current = session.getCurrentState();
            // The new step is the photo as the current one holds it (its faces and face data), with the state's makeup.
            session.push(new SessionState((current == null ? ImageStateInfo.builder() : current.toBuilder()).imageId(imageId), state,
                    current == null ? null : current.getImageBuffer(), current == null ? null : current.getSourceBuffer()));
            statusManager.setMakeupState(state);
        }
    }

    /** The photos' sessions. */
    public static final class Sessions {
        Sessions() {
        }

        public PhotoSession forImage(long imageId) {
            return new PhotoSession(statusManager.getSessionManager(imageId));
        }
    }

    /** A photo's session as the editor asks it. */
    public static final class PhotoSession {
        private final SessionManager session;

        PhotoSession(SessionManager session) {
            this.session = session;
        }

        /** Whether the faces of the photo are found (its step holds faces). */
        public boolean hasFaceData() {
            SessionState state = session.getCurrentState();
            return state != null && !state.getFaces().isEmpty();
        }
    }

    /** The open photo's session, as the editor's helpers reach it. */
    public static final class SessionHelperScope {
        private SessionHelperScope() {
        }

        public static long getImageId() {
            return statusManager.getCurrentImageId();
        }

        public static BeautyMode getCurrentBeautyMode() {
            return statusManager.getCurrentBeautyMode();
        }

        public static SessionManager getSessionManager() {
            return statusManager.getSessionManager();
        }

        public static SessionManager getSession() {
            return getSessionManager();
        }

        /** Makes the state the open photo's makeup and renders it. */
        public static ListenableFuture<BeautifierTaskInfo> applyState(MakeupState state) {
            statusManager.setMakeupState(state);
            return applyImageState(null, BeautifierTaskInfo.builder().build());
        }

        /**
         * Takes the photo's session back to its first step, the photo as opened (the editor opens
         * it so); a photo whose session has no step yet is left as it is.
         */
        public static void resetImage(long imageId) {
            SessionManager session = statusManager.getSessionManager(imageId);
            SessionState first = session.getCompareState();
            if (first != null) {
                session.clear();
                session.push(first);
                session.setDirty(false);
                statusManager.setMakeupState(first.getMakeupState());
            }
        }
    }
}
