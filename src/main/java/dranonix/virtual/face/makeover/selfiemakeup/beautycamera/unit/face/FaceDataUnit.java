package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

/** Which of the photo's faces the editor works on. */
public final class FaceDataUnit {

    private static int currentFaceIndex;

    /** What a scan that found no face gives. */
    public static final face.FaceDataType NO_FACE = face.FaceDataType.NO_FACE;

    /** Which face data a session works with: the whole photo's, or the fine-tune (manual adjust) copy. */
    public enum SessionType {
        GLOBAL,
        FINE_TUNE
    }

    private FaceDataUnit() {
    }

    public static int getCurrentFaceIndex() {
        return currentFaceIndex;
    }

    /** The face (of the photo's faces) that the editor works on now. */
    public static void setCurrentFaceIndex(int index) {
        currentFaceIndex = index;
    }

    /** Forgets the chosen face: the first face is worked on again. */
    public static void clearFaceData() {
        currentFaceIndex = 0;
    }

    // The faces of each session, as found and as the user adjusted them.

    private static final java.util.Map<SessionType, java.util.List<facedata.FaceInfo>> originalFaces =
            new java.util.EnumMap<>(SessionType.class);
    private static final java.util.Map<SessionType, java.util.List<facedata.FaceInfo>> adjustedFaces =
            new java.util.EnumMap<>(SessionType.class);
    private static final java.util.Set<facedata.FaceInfo> adjusted =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The faces that the scan found for the session type; the adjusted ones start as a copy. */
    public static synchronized void setFaces(SessionType type, java.util.List<facedata.FaceInfo> faces) {
        originalFaces.put(type, new java.util.ArrayList<>(faces));
        adjustedFaces.put(type, new java.util.ArrayList<>(faces));
    }

    public static synchronized java.util.List<facedata.FaceInfo> getOriginalFaces(SessionType type) {
        java.util.List<facedata.FaceInfo> faces = originalFaces.get(type);
        return faces == null ? new java.util.ArrayList<>() : faces;
    }

    public static synchronized java.util.List<facedata.FaceInfo> getAdjustedFaces(SessionType type) {
        java.util.List<facedata.FaceInfo> faces = adjustedFaces.get(type);
        return faces == null ? new java.util.ArrayList<>() : faces;
    }

    /** The chosen face of the whole-photo session; null before a scan found one. */
    @androidx.annotation.Nullable
    public static synchronized facedata.FaceInfo getFaceInfo() {
        java.util.List<facedata.FaceInfo> faces = getAdjustedFaces(SessionType.GLOBAL);
        return currentFaceIndex >= 0 && currentFaceIndex < faces.size() ? faces.get(currentFaceIndex) : null;
    }

    /** A face rectangle that the engine can work with: not empty, at least a few pixels wide and high. */
    public static boolean hasValidFace(android.graphics.Rect rect) {
        return rect != null && rect.width() >= 8 && rect.height() >= 8;
    }

    /** Throws when the face's rectangle is not one the engine can work with. */
    public static void normalize(facedata.FaceInfo face) {
        checkOriginal(face);
    }

    public static synchronized void markAdjusted(facedata.FaceInfo face) {
        adjusted.add(face);
    }

    public static void checkAdjusted(facedata.FaceInfo face) {
        checkOriginal(face);
    }

    public static void checkOriginal(facedata.FaceInfo face) {
        if (face == null || !hasValidFace(face.getRect().getRect())) {
            throw new IllegalStateException("no valid face: " + face);
        }
    }

    /** Forgets the faces of every session and the chosen face. */
    public static synchronized void clear() {
        originalFaces.clear();
        adjustedFaces.clear();
        adjusted.clear();
        currentFaceIndex = 0;
    }

    public static void reset() {
        clear();
    }

    /** The faces kept of each session (as found and as adjusted). */
    public static final class Cache {
        private Cache() {
        }

        /** Forgets the kept faces; the chosen face stays. */
        public static void clear() {
            synchronized (FaceDataUnit.class) {
                originalFaces.clear();
                adjustedFaces.clear();
                adjusted.clear();
            }
        }
    }
}
