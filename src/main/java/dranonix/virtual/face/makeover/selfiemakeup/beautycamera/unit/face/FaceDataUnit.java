package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

/** Which of the photo's faces the editor works on. */
public final class FaceDataUnit {

    private static int currentFaceIndex;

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
