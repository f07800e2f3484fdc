package detect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

/**
 * One capture of the acne camera: the photo, the faces found in it, and what the acne check
 * found, with the photo marked where it found acne (the photo itself while nothing was found).
 */
public final class CaptureResult {
    private final Bitmap original;
    private final List<Rect> faceRects;
    private SkinScore score = new SkinScore(0, 0, 0, 0);
    private Bitmap result;

    public CaptureResult(Bitmap original, List<Rect> faceRects) {
        this.original = original;
        this.faceRects = Collections.unmodifiableList(faceRects);
        this.result = original;
    }

    /** The photo as taken. */
    public Bitmap getOriginal() {
        return original;
    }

    /** The photo with the acne found marked. */
    public Bitmap getResult() {
        return result;
    }

    /** The picture shown against the photo when comparing: the marked photo. */
    public Bitmap getCompareImage() {
        return result;
    }

    public List<Rect> getFaceRects() {
        return faceRects;
    }

    public SkinScore getScore() {
        return score;
    }

    /** The acne check's findings, with the marked photo. */
    public void setDetection(SkinScore score, Bitmap result) {
        this.score = score;
        this.result = result;
    }
}
