package j0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource helpers of the support library (ContextCompat): c() is the colour of a resource.
 */
public class a_2 extends ContextCompat {

    protected a_2() {
    }

    /** The colour state list of the resource, in the context's theme. */
    public static android.content.res.ColorStateList d(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    /** The colour of the resource, in the context's theme. */
    public static int c(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
