package face;

/** What face recognition tells of a face (gender, age, emotion, feature vector); a payload's receiver. */
public interface FaceAttributes {
}
