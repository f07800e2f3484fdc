/*
 * The two-colour hair-dye swatch for palettes whose colours run the other way: it is given the
 * target texture first and shows it on the left half.
 */
package hair;

import android.graphics.Bitmap;

import dye.TwoColorDrawable;

public class ReversedTwoColorDrawable extends TwoColorDrawable {
    public ReversedTwoColorDrawable(Bitmap target, Bitmap original) {
        super(target, original);
    }
}
