package app.ui;

/** A helper that draws on a page's canvas; the page destroys it with its view. */
public interface CanvasHelper {
    void destroy();
}
