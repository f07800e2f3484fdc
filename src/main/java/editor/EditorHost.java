package editor;

/** The screen that hosts the editor's components. */
public interface EditorHost {
}
