package controls;

/**
 * What the editor's bar shows for a while (such as compare mode), released when it ends.
 */
public interface ToolbarController {
    void release();
}
