package editor;

/** The screen that the editor's panels control the edit through. */
public interface EditorController {
}
