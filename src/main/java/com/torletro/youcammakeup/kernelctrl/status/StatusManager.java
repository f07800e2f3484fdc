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

    /** Removes the editing sessions that an earlier run left on disk (the cache's session folder). */
    public static void removeSessionCacheFile() {
        java.io.File folder = new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getCacheDir(), "session");
        java.io.File[] files = folder.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    /** The cache's session folder, where the editing sessions' files are kept (see removeSessionCacheFile). */
    public static String getCacheFolder() {
        return new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getCacheDir(), "session").getPath();
    }

    public static StatusManager getInstance() {
        final String key = activeKey;
        if (key == null) {
            return INSTANCE;
        }
        synchronized (KEYED) {
            return KEYED.computeIfAbsent(key, k -> new StatusManager());
        }
    }

    // A screen's own instance under its key.

    private static final java.util.Map<String, StatusManager> KEYED = new java.util.HashMap<>();
    private static volatile String activeKey;

    /** From now on getInstance answers the instance kept under key (made on first use), until clearInstance. */
    public static void setInstanceKey(String key) {
        activeKey = key;
    }

    /** Drops the instance of the key in force; getInstance answers the shared instance again. */
    public static void clearInstance() {
        synchronized (KEYED) {
            if (activeKey != null) {
                KEYED.remove(activeKey);
            }
            activeKey = null;
        }
    }

    public long getCurrentAlbumId() {
        return currentAlbumId;
    }

    public void setCurrentAlbumId(long albumId) {
        currentAlbumId = albumId;
        for (AlbumIdChangeListener listener : albumIdChangeListeners) {
            listener.onAlbumIdChanged(albumId);
        }
    }

    public long getCurrentImageId() {
        return currentImageId;
    }

    public void setCurrentImageId(long imageId) {
        currentImageId = imageId;
    }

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

    // The beauty mode (feature) that the editor is on.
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

    /** Same as setBeautyMode. */
    public void updateMode(BeautyMode mode) {
        setBeautyMode(mode);
    }

    // Whether the photo in the editor is being touched.

    /** Told when a finger goes down on the photo (true) and when the last one lifts (false). */
    /** The listener of the layer editor's photo edit view while a layer page shows; null when none does. */
    private editevent.EditEventListener editViewListener;

    public void setEditViewListener(editevent.EditEventListener listener) {
        editViewListener = listener;
    }

    public interface TouchStatusListener {
        void onTouchStatusChanged(boolean isTouching);
    }

    private final java.util.List<TouchStatusListener> touchStatusListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addTouchStatusListener(TouchStatusListener listener) {
        if (!touchStatusListeners.contains(listener)) {
            touchStatusListeners.add(listener);
        }
    }

    public void removeTouchStatusListener(TouchStatusListener listener) {
        touchStatusListeners.remove(listener);
    }

    public void notifyTouchStatus(boolean isTouching) {
        for (TouchStatusListener listener : touchStatusListeners) {
            listener.onTouchStatusChanged(isTouching);
        }
    }

    // Each photo's editing session.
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

    /** The feature panel open on each image (by image id); a screen that starts clears them. */
    private final java.util.Map<Long, Object> panels = new java.util.concurrent.ConcurrentHashMap<>();

    /** The panel open on the image; null closes it. */
    public void setPanel(long imageId, Object panel) {
        if (panel == null) {
            panels.remove(imageId);
        } else {
            panels.put(imageId, panel);
        }
    }

    /** The effects applied on the live camera; a camera that shows none (the acne camera) clears them. */
    private volatile java.util.List<?> appliedEffects = java.util.Collections.emptyList();

    public void setAppliedEffects(java.util.List<?> effects) {
        appliedEffects = effects;
    }

    /** Forgets the open photo, its sessions and the beauty mode. */
    public synchronized void reset() {
        sessions.clear();
        currentAlbumId = -1L;
        currentImageId = -1L;
        beautyMode = BeautyMode.UNDEFINED;
    }

    private volatile com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState;

    /** The makeup applied to the open photo; null before any is applied. */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState getMakeupState() {
        return makeupState;
    }

    public void setMakeupState(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeupState) {
        this.makeupState = makeupState;
    }

    /** The session of the photo imageId, made when first asked for. */
    public synchronized SessionManager getSessionManager(long imageId) {
        SessionManager manager = sessions.get(imageId);
        if (manager == null) {
            manager = new SessionManager();
            sessions.put(imageId, manager);
        }
        return manager;
    }

    /** Forgets the photo's session and its kept states. */
    public synchronized void removeImage(long imageId) {
        sessions.remove(imageId);
        globalStates.remove(imageId);
        fineTuneStates.remove(imageId);
    }

    /** The photo's state now: the step its session is at; null before the first. */
    @androidx.annotation.Nullable
    public synchronized ImageStateInfo getImageStateInfo(long imageId) {
        SessionManager manager = sessions.get(imageId);
        return manager == null ? null : manager.getCurrentState();
    }

    /** How faces are looked for: as on a camera shot (one face, upright) or as on any photo. */
    public static String getDetectMode() {
        return getInstance().isIntentFromCamera() ? "camera" : "photo";
    }

    /** Whether the photo came from the live makeup camera. */
    public boolean isFromLiveCam() {
        return fromLiveCam;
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

    private volatile java.util.UUID instanceKey;
    private volatile boolean editingEnabled = true;
    private volatile boolean faceDataReady;
    private volatile boolean showBackToCamera;
    private volatile boolean intentFromLibrary;
    private volatile boolean intentFromResultPage;
    private volatile boolean launcherActive;
    private volatile boolean liveCameraMode;
    private volatile boolean fromLiveCam;
    private volatile long lastImageId = -1L;
    private volatile String patternGuid = "";
    private volatile String paletteGuid = "";
    private volatile String colorGuid = "";
    private volatile java.util.List<?> appliedItems = java.util.Collections.emptyList();
    private final java.util.Map<Long, ImageStateInfo> fineTuneStates = new java.util.HashMap<>();
    private final java.util.Map<Long, ImageStateInfo> globalStates = new java.util.HashMap<>();

    /** Makes imageId the open photo, opened by the screen whose instance key is given. */
    public void setImageId(long imageId, java.util.UUID key) {
        currentImageId = imageId;
        instanceKey = key;
    }

    public void setCurrentImageId(long imageId, java.util.UUID key) {
        setImageId(imageId, key);
    }

    public void setCurrentImage(long imageId, java.util.UUID key) {
        setImageId(imageId, key);
    }

    public void setCurrentSession(long imageId, java.util.UUID key) {
        setImageId(imageId, key);
    }

    public long getImageId() {
        return currentImageId;
    }

    public long getAlbumId() {
        return currentAlbumId;
    }

    /** The editing session is the open photo's: sessions are kept by photo id. */
    public long getCurrentSessionId() {
        return currentImageId;
    }

    public SessionManager getCurrentSession() {
        return getSessionManager();
    }

    public SessionManager getCurrentSessionManager() {
        return getSessionManager();
    }

    public SessionManager getSession(long imageId) {
        return getSessionManager(imageId);
    }

    public SessionManager getBackgroundSessionManager(long sessionId) {
        return getSessionManager(sessionId);
    }

    /** The page that the app now shows; the same as setCurrentView. */
    public void setCurrentPage(String page) {
        setCurrentView(page);
    }

    public void setPageName(String page) {
        setCurrentView(page);
    }

    /** Off while a task renders the photo, so that no new edit starts meanwhile. */
    public void setEditingEnabled(boolean enabled) {
        editingEnabled = enabled;
    }

    public boolean isEditingEnabled() {
        return editingEnabled;
    }

    public void setPatternGuid(String guid) {
        patternGuid = guid;
    }

    public void setCurrentPatternId(String guid) {
        setPatternGuid(guid);
    }

    public void setPaletteGuid(String guid) {
        paletteGuid = guid;
    }

    /** The palette last applied (setPaletteGuid); null before any. */
    public String getPaletteGuid() {
        return paletteGuid;
    }

    public void setColorGuid(String guid) {
        colorGuid = guid;
    }

    public void setFaceDataReady(boolean ready) {
        faceDataReady = ready;
    }

    /** Whether the open photo's face data is ready (its scan ended and the face was applied). */
    public boolean isFaceDataReady() {
        return faceDataReady;
    }

    public boolean isShowBackToCamera() {
        return showBackToCamera;
    }

    public void setShowBackToCamera(boolean show) {
        showBackToCamera = show;
    }

    public void setIntentFromLibrary(boolean fromLibrary) {
        intentFromLibrary = fromLibrary;
    }

    public void setIntentFromResultPage(boolean fromResultPage) {
        intentFromResultPage = fromResultPage;
    }

    public void setLauncherActive(boolean active) {
        launcherActive = active;
    }

    public void setLiveCameraMode(boolean live) {
        liveCameraMode = live;
    }

    public void setFromLiveCam(boolean live) {
        fromLiveCam = live;
    }

    /** The SKUs that the live camera applied last (what a photo taken from it was made with). */
    private volatile java.util.List<?> selectedSkus = java.util.Collections.emptyList();

    public void setSelectedSkus(java.util.List<?> skus) {
        selectedSkus = skus;
    }

    /** The SKU (id and guid) that the current flow works with; -1 and null when none. */
    private volatile long currentSkuId = -1L;
    private volatile String currentSkuGuid;

    public void setCurrentSkuId(long skuId) {
        currentSkuId = skuId;
    }

    public void setCurrentSkuGuid(String skuGuid) {
        currentSkuGuid = skuGuid;
    }

    public void setLastImageId(long imageId) {
        lastImageId = imageId;
    }

    public void setCurrentBeautyMode(BeautyMode mode) {
        setBeautyMode(mode);
    }

    private static volatile config.ToolbarConfig toolbarConfig = new config.ToolbarConfig.Builder().build();

    /** The toolbar controls that the editor shows while a feature panel is open. */
    public static void setToolbarConfig(config.ToolbarConfig config) {
        toolbarConfig = config;
    }

    public static config.ToolbarConfig getToolbarConfig() {
        return toolbarConfig;
    }

    @androidx.annotation.Nullable
    private volatile SessionManager pendingSession;

    /** A session that the next editor takes over (null when none waits). */
    @androidx.annotation.Nullable
    public SessionManager getPendingSession() {
        return pendingSession;
    }

    public void setPendingSession(@androidx.annotation.Nullable SessionManager session) {
        pendingSession = session;
    }

    private volatile boolean dirty;

    /** Whether the open photo has changes that are not saved to the library. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        getSessionManager().setDirty(dirty);
    }

    /** The id of the editing session: the open photo's. */
    public long getSessionId() {
        return getCurrentSessionId();
    }

    /** Whether the sessions of the current kind are used; this build keeps one kind, so always. */
    public boolean useLatestSessions() {
        return true;
    }

    /** The session of the earlier kind; this build keeps one kind, so it is the session of the photo. */
    public SessionManager getLegacySessionManager(long sessionId) {
        return getSessionManager(sessionId);
    }

    /** Forgets the makeup of the open photo (it has none applied again). */
    public void clearState() {
        setMakeupState(new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState());
    }

    private volatile com.pf.ymk.model.ItemSubType itemSubType = com.pf.ymk.model.ItemSubType.NONE;

    /** The sub-item of the current feature that the editor is on (NONE for the whole feature). */
    public com.pf.ymk.model.ItemSubType getCurrentItemSubType() {
        return itemSubType;
    }

    public void setCurrentItemSubType(com.pf.ymk.model.ItemSubType subType) {
        itemSubType = subType == null ? com.pf.ymk.model.ItemSubType.NONE : subType;
    }

    /** The items (looks, SKUs) that the last capture applied. */
    public void setAppliedItems(java.util.List<?> items) {
        appliedItems = items == null ? java.util.Collections.emptyList() : items;
    }

    /** The fine-tune (per-feature) state of the session; null when none was kept (saving it is not written yet). */
    public synchronized ImageStateInfo getFineTuneState(long sessionId) {
        return fineTuneStates.get(sessionId);
    }

    /** The whole-photo state of the session; null when none was kept. */
    public synchronized ImageStateInfo getGlobalState(long sessionId) {
        return globalStates.get(sessionId);
    }

    /** Forgets the open photo, its states and the flags of how it was opened. */
    public synchronized void resetStatus() {
        reset();
        fineTuneStates.clear();
        globalStates.clear();
        instanceKey = null;
        intentFromCamera = false;
        intentFromLibrary = false;
        intentFromResultPage = false;
        showBackToCamera = false;
        faceDataReady = false;
        editingEnabled = true;
        makeupMode = com.pf.ymk.model.MakeupMode.UNDEFINED;
        dirty = false;
    }

    /** Told when the library's current album changes. */
    public interface AlbumIdChangeListener {
        void onAlbumIdChanged(long albumId);
    }

    private final java.util.List<AlbumIdChangeListener> albumIdChangeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addAlbumIdChangeListener(AlbumIdChangeListener listener) {
        if (!albumIdChangeListeners.contains(listener)) {
            albumIdChangeListeners.add(listener);
        }
    }

    public void removeAlbumIdChangeListener(AlbumIdChangeListener listener) {
        albumIdChangeListeners.remove(listener);
    }

    /** Where a wig warp (the user dragging the wig into shape) is. */
    public enum WigWarpState {
        START,
        END
    }

    /** Told when a wig warp starts and ends. */
    public interface WigWarpListener {
        void onWigWarpStateChanged(WigWarpState state);
    }

    private final java.util.List<WigWarpListener> wigWarpListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addWigWarpListener(WigWarpListener listener) {
        if (!wigWarpListeners.contains(listener)) {
            wigWarpListeners.add(listener);
        }
    }

    public void removeWigWarpListener(WigWarpListener listener) {
        wigWarpListeners.remove(listener);
    }

    // Listener types that the editor screen registers with; those without methods are not called through yet.

    public interface ImageIdListener {
    }

    public interface BeautyModeListener {
    }

    public interface PanelListener {
    }

    public interface FaceListener {
    }

    public interface ImageStatusListener {
    }

    public interface PanelStatusListener {
    }

    public interface ModeStatusListener {
    }

    public interface ProgressStatusListener {
    }

    public interface FaceStatusListener {
    }

    public interface OnImageChangeListener {
    }

    public interface OnPanelChangeListener {
    }

    public interface OnModeChangeListener {
    }

    public interface OnSessionChangeListener {
    }

    public interface OnFaceChangeListener {
    }

    public interface MakeupStatusListener {
    }

    public interface SessionStatusListener {
    }

    public interface ImageChangeListener {
    }

    public interface PanelChangeListener {
    }

    public interface ViewerReadyListener {
    }

    public interface SessionChangeListener {
    }

    public interface ImageIdChangeListener {
    }

    public interface ViewerStateListener {
    }

    /** Told when the preview is mirrored or unmirrored. */
    public interface MirrorStateListener {
        void onMirrorStateChanged(boolean isMirrored);
    }

    public interface SessionStateListener {
    }

    public interface ImageListener {
    }

    public interface SessionListener {
    }

    public interface StateListener {
    }

    public interface ChangeListener {
    }

    public interface PanelStateListener {
    }

    /** Told when the open photo could not be decoded. */
    public interface DecodeListener {
        void onDecodeFailed();
    }

    public interface ViewerListener {
    }

    public interface ExitListener {
    }

    /** Told when the editing state of the open photo changes. */
    public interface ImageStateChangeListener {
        void onImageStateChanged(ImageStateChangedEvent event);
    }

    public interface FaceChangeListener {
    }

    public interface ModeChangeListener {
    }

    public interface ImageChangedListener {
    }

    public interface StatusChangedListener {
    }

    public interface PanelChangedListener {
    }

    public interface ModeChangedListener {
    }

    public interface FaceChangedListener {
    }

    public interface StateChangeListener {
    }

    /** Told when the open photo's file is gone. */
    public interface FileNotFoundListener {
        void onFileNotFound();
    }

    public interface LayerStatusListener {
    }

    public interface ToolStatusListener {
    }

    public interface OnImageIdChangeListener {
    }

    public interface OnUndoRedoStateListener {
    }

    public interface OnPanelStateListener {
    }

    public interface OnSessionStateListener {
    }

    public interface ModeListener {
    }

    // What the home screen clears before the next photo.

    private volatile java.util.List<?> selectedLookIds = java.util.Collections.emptyList();

    /** The image that the open photo's editing starts from; null forgets the open photo's editing session. */
    public synchronized void setSessionImage(@androidx.annotation.Nullable ImageStateInfo image) {
        if (image == null) {
            sessions.remove(currentImageId);
        }
    }

    /** Forgets the album that the open photo was taken from. */
    public void resetImportAlbum() {
        setCurrentAlbumId(-1L);
    }

    /** The looks picked for the next editing; the home screen clears them. */
    public void setSelectedLookIds(java.util.List<?> lookIds) {
        selectedLookIds = new java.util.ArrayList<>(lookIds);
    }
    // The editor screen's registrations, the open photo's faces, steps and sessions.
    /** The editor screens that listen (under the listener types they register as). */
    private final java.util.List<Object> editorListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private void addEditorListener(Object listener) {
        if (!editorListeners.contains(listener)) {
            editorListeners.add(listener);
        }
    }
    public void addImageIdChangeListener(ImageIdChangeListener listener) {
        addEditorListener(listener);
    }
    public void addSessionStateListener(SessionStateListener listener) {
        addEditorListener(listener);
    }
    public void addPanelStateListener(PanelStateListener listener) {
        addEditorListener(listener);
    }
    public void removeImageStateChangeListener(ImageStateChangeListener listener) {
        editorListeners.remove(listener);
    }
    public void removeBeautyModeListener(BeautyModeListener listener) {
        editorListeners.remove(listener);
    }
    public void removeFaceChangeListener(FaceChangeListener listener) {
        editorListeners.remove(listener);
    }
    public void removeSessionListener(SessionListener listener) {
        editorListeners.remove(listener);
    }
    public void removeDecodeListener(DecodeListener listener) {
        editorListeners.remove(listener);
    }
    /** Drops every registration of the listener (as any editor listener and as a makeup mode listener). */
    public void releaseListener(Object listener) {
        editorListeners.remove(listener);
        makeupModeListeners.remove(listener);
    }
    public void unregister(Object listener) {
        releaseListener(listener);
    }
    /** Tells the registered image state listeners of a change of the open photo's session. */
    public void notifyImageStateChanged(ImageStateChangedEvent event) {
        for (Object listener : editorListeners) {
            if (listener instanceof ImageStateChangeListener) {
                ((ImageStateChangeListener) listener).onImageStateChanged(event);
            }
        }
    }
    @androidx.annotation.Nullable
    private volatile Runnable onImageLoaded;
    /** What runs once the open photo is loaded; null for nothing. */
    public void setOnImageLoadedCallback(@androidx.annotation.Nullable Runnable callback) {
        onImageLoaded = callback;
    }
    /** Whether a photo is open. */
    public boolean hasImage() {
        return currentImageId != -1L;
    }
    /** Whether the open photo has an editing session with its first step. */
    public synchronized boolean hasSession() {
        SessionManager manager = sessions.get(currentImageId);
        return manager != null && manager.isInitialized();
    }
    /** Whether the editor can act on the open photo: one is open and its session started. */
    public boolean isReady() {
        return hasImage() && hasSession();
    }
    public SessionManager getSessionState(long imageId) {
        return getSessionManager(imageId);
    }
    public ImageStateInfo getImageState(long imageId) {
        return getImageStateInfo(imageId);
    }
    /** The makeup applied to the open photo. */
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState getCurrentMakeupState() {
        return getMakeupState();
    }
    /** The open photo's session: its current step is the makeup now applied. */
    public SessionManager getMakeupSession() {
        return getSessionManager();
    }
    /** Whether the launcher opened the editor (so back returns to it). */
    public boolean isLauncherMode() {
        return launcherActive;
    }
    /** Whether the photo was picked in the library. */
    public boolean isLibraryMode() {
        return intentFromLibrary;
    }
    /** Whether the photo came from the live makeup camera mode. */
    public boolean isLiveMakeup() {
        return liveCameraMode;
    }
    /** The folder that the app's photos are saved in. */
    public static String getSaveDirectory() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter.getExportFolder();
    }
    public void setPageId(String page) {
        setCurrentView(page);
    }
    private final java.util.List<facedata.FaceInfo> faces = new java.util.concurrent.CopyOnWriteArrayList<>();
    @androidx.annotation.Nullable
    private volatile facedata.FaceInfo currentFace;
    private final java.util.List<facedata.FaceRect> faceRects = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The open photo's face scan: faces found, -1 when none, -2 while not scanned. */
    private volatile int faceState = -2;
    /** The faces found on the open photo. */
    public java.util.List<facedata.FaceInfo> getFaces() {
        return new java.util.ArrayList<>(faces);
    }
    /** The faces found on the open photo; its state (the step its session is at) holds them too, the first one chosen. */
    public void setFaces(java.util.List<facedata.FaceInfo> found) {
        faces.clear();
        faces.addAll(found);
        faceState = found.isEmpty() ? -1 : found.size();
        SessionManager session = getSessionManager(currentImageId);
        SessionState step = session.getCurrentState();
        if (step != null) {
            // the step's makeup is on the chosen face (undo back to this step takes that face again)
            if (step.getMakeupState() != null) {
                step.getMakeupState().setFaceIndex(found.isEmpty() ? -1 : 0);
            }
            SessionState withFaces = new SessionState(step.toBuilder().adjustedFaces(found).originalFaces(found)
                    .faceIndex(found.isEmpty() ? -1 : 0).faceDetectState(faceState), step.getMakeupState(), step.getImageBuffer(), step.getSourceBuffer());
            withFaces.setFileName(step.getFileName());
            session.replaceCurrent(withFaces);
        }
    }
    /** The face that the makeup is drawn on. */
    public void setCurrentFace(@androidx.annotation.Nullable facedata.FaceInfo face) {
        currentFace = face;
    }
    @androidx.annotation.Nullable
    public facedata.FaceInfo getCurrentFace() {
        return currentFace;
    }
    /** Faces that the user placed by hand; the photo is scanned again with them. */
    public void setFaceRects(java.util.List<facedata.FaceRect> rects) {
        faceRects.clear();
        faceRects.addAll(rects);
        faceState = -2;
    }
    /** The open photo's face scan: the number of faces found, -1 when none, -2 while not scanned. */
    public int getFaceState() {
        return faceState;
    }
    /**
     * Scans the open photo for faces (the engine's detector): they become the photo's faces (the
     * first one chosen) and the callback hears them; without a readable photo the scan is given up.
     */
    public void detectFaces(com.torletro.youcammakeup.kernelctrl.VenusHelper.FaceCallback callback) {
        com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper image =
                com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().getImageBuffer(currentImageId, 1.0, null);
        if (image == null) {
            callback.onCancel();
            return;
        }
        updateFaces(callback, com.torletro.youcammakeup.kernelctrl.VenusHelper.findFaces(image));
    }

    /** The faces already known for the open photo (a camera shot's) become its faces; the callback hears them. */
    public void updateFaces(com.torletro.youcammakeup.kernelctrl.VenusHelper.FaceCallback callback, java.util.List<facedata.FaceInfo> found) {
        setFaces(found);
        setCurrentFace(found.isEmpty() ? null : found.get(0));
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit.setFaces(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit.SessionType.GLOBAL, found);
        callback.onFacesReady(found);
    }

    /**
     * Saves a step of the open photo's session, on the executor: the state as the info describes
     * it, with the makeup applied when the save is asked for (not when the executor gets to it) and
     * the rendered buffer, which the photo then shows. The remove type names steps that the new one
     * replaces (an eyebrow step replaces the eyebrow steps before it, which this history keeps as
     * they are). The future gives the saved step.
     */
    public com.google.common.util.concurrent.ListenableFuture<ImageStateInfo> saveImage(ImageStateInfo info,
            com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper buffer, java.util.concurrent.Executor executor,
            Object colorGroup, java.util.List<?> trialItems, boolean confirm, @androidx.annotation.Nullable String premiumTag,
            SessionManager.RemoveType removeType) {
        final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeup = getMakeupState();
        com.google.common.util.concurrent.ListenableFutureTask<ImageStateInfo> task =
                com.google.common.util.concurrent.ListenableFutureTask.create(() -> {
                    long imageId = info.imageId != -1L ? info.imageId : currentImageId;
                    SessionManager session = getSessionManager(imageId);
                    SessionState current = session.getCurrentState();
                    SessionState step = new SessionState(info.toBuilder().imageId(imageId),
                            makeup == null ? new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState() : makeup,
                            buffer, current == null ? buffer : current.getSourceBuffer());
                    session.push(step);
                    if (buffer != null) {
                        com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().updateImageBuffer(imageId, buffer);
                    }
                    dirty = true;
                    return step;
                });
        executor.execute(task);
        return task;
    }
    /** A step was saved: the open photo has changes that are not in the library. */
    public void notifyImageSaved() {
        setDirty(true);
    }
    /** Keeps the fine-tune state of the session with its rendered buffer; the callback hears it is done. */
    public void saveFineTuneState(ImageStateInfo info, com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper buffer,
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar.FineTuneTabType tabType,
            savetask.SaveCallback callback) {
        long sessionId = info.sessionId != -1L ? info.sessionId : currentImageId;
        synchronized (this) {
            fineTuneStates.put(sessionId, info);
        }
        if (buffer != null) {
            com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().updateImageBuffer(sessionId, buffer);
        }
        callback.onComplete();
    }
    /** Fine-tuning ended: its state of the open photo is no longer kept. */
    public synchronized void onFineTuneClosed() {
        fineTuneStates.remove(currentImageId);
    }
    /** Whether a fine-tune (local) session of the photo is started. */
    public synchronized boolean hasLocalSession(long imageId) {
        return fineTuneStates.containsKey(imageId);
    }
    /** Starts the fine-tune (local) session of the photo from the state, on its source buffer. */
    public void initLocalSession(ImageStateInfo info, com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper sourceBuffer) {
        long imageId = info.imageId != -1L ? info.imageId : currentImageId;
        synchronized (this) {
            fineTuneStates.put(imageId, info);
        }
        com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().setSourceBuffer(imageId, sourceBuffer);
    }
    /** Starts the photo's session: its first step, the photo as opened, which compare shows. */
    public void initSession(ImageStateInfo info, com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper sourceBuffer) {
        long imageId = info.imageId != -1L ? info.imageId : currentImageId;
        SessionManager session = getSessionManager(imageId);
        session.clear();
        com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState makeup = new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState();
        SessionState first = new SessionState(info.toBuilder().imageId(imageId), makeup, sourceBuffer, sourceBuffer);
        // the photo as opened is kept as a file of the session folder too (compare and the background read it there)
        java.io.File file = new java.io.File(getCacheFolder(), imageId + "_opened.png");
        if (file.getParentFile().isDirectory() || file.getParentFile().mkdirs()) {
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                if (sourceBuffer.toBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)) {
                    first.setFileName(file.getName());
                }
            } catch (java.io.IOException e) {
                android.util.Log.w("StatusManager", "the photo as opened is not kept as a file", e);
            }
        }
        session.push(first);
        session.setDirty(false);
        dirty = false;
        setMakeupState(makeup);
        synchronized (this) {
            globalStates.put(imageId, info);
        }
        com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().setSourceBuffer(imageId, sourceBuffer);
        Runnable loaded = onImageLoaded;
        if (loaded != null) {
            loaded.run();
        }
    }
    /** Makes the step's state the photo's whole-photo state again (after the editor was recreated). */
    public synchronized void restoreStateInfo(ImageStateInfo info) {
        globalStates.put(info.imageId != -1L ? info.imageId : currentImageId, info);
    }
    /** The engine image id that shows the open photo as it was opened. */
    public long getCompareImageId() {
        return com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.ImageIds.sourceOf(currentImageId);
    }
    /** The open photo shows its session's current step again. */
    public void refreshCurrentImage() {
        SessionState current = getSessionManager().getCurrentState();
        if (current != null && current.getImageBuffer() != null) {
            com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance().updateImageBuffer(currentImageId, current.getImageBuffer());
        }
        if (current != null) {
            setMakeupState(current.getMakeupState());
        }
    }
    /**
     * Takes the open photo back to how it was opened, as a new step (so that it can be undone);
     * the image state listeners hear of it.
     */
    public void revertAll() {
        SessionManager session = getSessionManager();
        SessionState first = session.getCompareState();
        SessionState old = session.getCurrentState();
        if (first == null || old == first) {
            return;
        }
        session.push(first);
        refreshCurrentImage();
        notifyImageStateChanged(new ImageStateChangedEvent(currentImageId, first, old, ImageStateChangedEvent.ActionDirection.APPLY));
    }
    /** Forgets the open photo's steps. */
    public void clearHistory() {
        getSessionManager().clear();
    }
    @androidx.annotation.Nullable
    private volatile Object viewer;
    /** The view that shows the open photo; null once the editor is gone. */
    public void setViewer(@androidx.annotation.Nullable Object viewer) {
        this.viewer = viewer;
    }
    /** Forgets the open photo and how it was opened (the editor closed). */
    public static void resetInstance() {
        INSTANCE.resetStatus();
        INSTANCE.faces.clear();
        INSTANCE.faceRects.clear();
        INSTANCE.currentFace = null;
        INSTANCE.faceState = -2;
        INSTANCE.viewer = null;
        INSTANCE.onImageLoaded = null;
    }
}
