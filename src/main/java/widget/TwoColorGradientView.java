package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/** A swatch that runs from one colour on the left to another on the right. */
public class TwoColorGradientView extends View {
    public TwoColorGradientView(Context context) {
        super(context);
    }

    public TwoColorGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int startColor, int endColor) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }
}
