/*
 * Draws a colour swatch as one GradientDrawable with an oval shape. The constructor installs it as
 * the background, and setColor recolours it and asks for a redraw.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/** A round swatch filled with one colour; setColor changes the fill. */
public class RoundedColorView extends View {
    private final GradientDrawable fill = new GradientDrawable();

    public RoundedColorView(Context context) {
        this(context, null);
    }

    public RoundedColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval stretches to the view's bounds, so the swatch is a circle only when width
        // equals height.
        fill.setShape(GradientDrawable.OVAL);
        setBackground(fill);
    }

    public void setColor(int color) {
        fill.setColor(color);
        invalidate();
    }
}
