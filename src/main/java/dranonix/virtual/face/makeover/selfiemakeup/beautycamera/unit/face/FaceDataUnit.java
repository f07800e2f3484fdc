package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

/** Which of the photo's faces the editor works on. */
public final class FaceDataUnit {

    private static int currentFaceIndex;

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

    /** Forgets the chosen face: the first face is worked on again. */
    public static void clearFaceData() {
        currentFaceIndex = 0;
    }
}
