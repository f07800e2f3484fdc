package face;

/** What a face scan found on a photo: no face, one face, or several. */
public enum FaceDataType {
    NO_FACE,
    SINGLE_FACE,
    MULTIPLE_FACES
}
