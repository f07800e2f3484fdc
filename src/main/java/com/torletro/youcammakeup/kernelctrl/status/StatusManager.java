package com.torletro.youcammakeup.kernelctrl.status;

import com.pf.ymk.model.BeautyMode;

/** Where the user is in the library and which photo is open. */
public final class StatusManager {
    private static final StatusManager INSTANCE = new StatusManager();

    private volatile long currentAlbumId = -1L;
    private volatile long currentImageId = -1L;
    private volatile int lastScrollPosition;

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public long getCurrentAlbumId() {
        return currentAlbumId;
    }

    public void setCurrentAlbumId(long albumId) {
        currentAlbumId = albumId;
    }

    public long getCurrentImageId() {
        return currentImageId;
    }

    public void setCurrentImageId(long imageId) {
        currentImageId = imageId;
    }

    // --- part screensB ---

    private volatile String currentView = "";

    /** The name of the view that the app now shows, such as "cameraView". */
    public void setCurrentView(String view) {
        currentView = view;
    }

    public String getCurrentView() {
        return currentView;
    }

    /** Forgets the editing sessions of every photo but the open one. */
    public synchronized void refreshState() {
        sessions.keySet().retainAll(java.util.Collections.singleton(currentImageId));
    }

    public void setLastScrollPosition(int position) {
        lastScrollPosition = position;
    }

    // --- part editor: the beauty mode (feature) that the editor is on ---
    private volatile BeautyMode beautyMode = BeautyMode.UNDEFINED;

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public void setBeautyMode(BeautyMode mode) {
        beautyMode = mode;
    }

    public BeautyMode getCurrentBeautyMode() {
        return beautyMode;
    }

    public BeautyMode getCurrentMode() {
        return beautyMode;
    }

    // --- part editor: each photo's editing session ---
    private final java.util.Map<Long, SessionManager> sessions = new java.util.HashMap<>();

    /** The session of the open photo, made when first asked for. */
    public synchronized SessionManager getSessionManager() {
        SessionManager manager = sessions.get(currentImageId);
        if (manager == null) {
            manager = new SessionManager();
            sessions.put(currentImageId, manager);
        }
        return manager;
    }

    /** Forgets the open photo, its sessions and the beauty mode. */
    public synchronized void reset() {
        sessions.clear();
        currentAlbumId = -1L;
        currentImageId = -1L;
        beautyMode = BeautyMode.UNDEFINED;
    }

    // --- part: ui ---

    private volatile com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState;

    /** The makeup applied to the open photo; null before any is applied. */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState getMakeupState() {
        return makeupState;
    }

    public void setMakeupState(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState) {
        this.makeupState = makeupState;
    }

    // --- part: coreG ---

    /** The session of the photo imageId, made when first asked for. */
    public synchronized SessionManager getSessionManager(long imageId) {
        SessionManager manager = sessions.get(imageId);
        if (manager == null) {
            manager = new SessionManager();
            sessions.put(imageId, manager);
        }
        return manager;
    }

    /** Told when the makeup mode (looks, NFT looks, none) changes; previous is the mode before. */
    public interface MakeupModeListener {
        void onMakeupModeChanged(com.pf.ymk.model.MakeupMode previous);
    }

    private volatile com.pf.ymk.model.MakeupMode makeupMode = com.pf.ymk.model.MakeupMode.UNDEFINED;
    private final java.util.List<MakeupModeListener> makeupModeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean intentFromCamera;

    public com.pf.ymk.model.MakeupMode getMakeupMode() {
        return makeupMode;
    }

    public com.pf.ymk.model.MakeupMode getCurrentMakeupMode() {
        return makeupMode;
    }

    /** Sets the makeup mode; notify tells the listeners, with the mode before. */
    public void setMakeupMode(com.pf.ymk.model.MakeupMode mode, boolean notify) {
        final com.pf.ymk.model.MakeupMode previous = makeupMode;
        makeupMode = mode;
        if (notify) {
            for (MakeupModeListener listener : makeupModeListeners) {
                listener.onMakeupModeChanged(previous);
            }
        }
    }

    /** The same as setMakeupMode. */
    public void setCurrentMakeupMode(com.pf.ymk.model.MakeupMode mode, boolean notify) {
        setMakeupMode(mode, notify);
    }

    public void addMakeupModeListener(MakeupModeListener listener) {
        if (!makeupModeListeners.contains(listener)) {
            makeupModeListeners.add(listener);
        }
    }

    public void removeMakeupModeListener(MakeupModeListener listener) {
        makeupModeListeners.remove(listener);
    }

    /** Whether the open photo came from the camera. */
    public boolean isIntentFromCamera() {
        return intentFromCamera;
    }

    public void setIntentFromCamera(boolean fromCamera) {
        intentFromCamera = fromCamera;
    }
}
