package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame with rounded corners filled with one colour; setColor changes the fill (a button's
 * enabled or disabled look).
 */
public class RoundedColorLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public RoundedColorLayout(Context context) {
        this(context, null);
    }

    public RoundedColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(context.getResources().getDisplayMetrics().density * 24);
        setBackground(background);
    }

    public void setColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
