package editor;

/** The edit screen as the editor's views see it. */
public interface EditViewHost {
}
