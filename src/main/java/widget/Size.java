package widget;

/** A width and a height in pixels (a preview's or a detection's size). */
public class Size extends uikit.Dimension {
    public Size(int width, int height) {
        super(width, height);
    }
}
