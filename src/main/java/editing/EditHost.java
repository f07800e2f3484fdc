package editing;

/** The screen on which a photo is edited, as the editing classes see it. */
public interface EditHost {
}
