package facedata;

/**
 * A face's rectangle on the photo, in the photo's pixels.
 */
public class FaceRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public FaceRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /** The rectangle as Android draws it. */
    public android.graphics.Rect getRect() {
        return new android.graphics.Rect(left, top, right, bottom);
    }
}
