package preview;

/** Loads the small preview of the edited photo. */
public interface PreviewLoader {
}
