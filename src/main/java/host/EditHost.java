package host;

/** The screen on which a photo is edited. */
public interface EditHost {
}
