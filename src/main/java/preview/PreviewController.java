package preview;

/** Shows and hides the small preview of the edited photo. */
public interface PreviewController {
}
