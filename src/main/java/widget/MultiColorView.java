/*
 * Paints a colour swatch: setBackgroundColor clears any stripes and uses the view's background,
 * while the two-, three- and four-colour setters hand colours and matching weights to setStripes,
 * which stores them and asks for a redraw. onDraw then splits the width by each weight's share and
 * paints the stripes from left to right.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: one colour (the background), or two to four colours side by side in vertical
 * stripes.
 */
public class MultiColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colours and weights pair by index; empty arrays mean no stripes.
     */
    private int[] colors = new int[0];
    private float[] weights = new float[0];

    public MultiColorView(Context context) {
        super(context);
    }

    public MultiColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One colour: the view's background; any stripes are dropped. */
    @Override
    public void setBackgroundColor(int color) {
        // Clearing the stripes first keeps them from being painted over the new background.
        setStripes(new int[0], new float[0]);
        super.setBackgroundColor(color);
    }

    public void setTwoColors(int first, int second) {
        setStripes(new int[]{first, second}, new float[]{1, 1});
    }

    /** middleRatio: the middle stripe's width against each outer one's. */
    public void setThreeColors(int first, int second, int third, float middleRatio) {
        setStripes(new int[]{first, second, third}, new float[]{1, middleRatio, 1});
    }

    public void setFourColors(int first, int second, int third, int fourth) {
        setStripes(new int[]{first, second, third, fourth}, new float[]{1, 1, 1, 1});
    }

    private void setStripes(int[] colors, float[] weights) {
        this.colors = colors;
        this.weights = weights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The total is zero only with no stripes, when the loop below never runs, so nothing
        // divides by it.
        float total = 0;
        for (float weight : weights) {
            total += weight;
        }
        float left = 0;
        for (int i = 0; i < colors.length; i++) {
            // With width 100 and weights 1, 2, 1 (total 4), the right edges come out at 25, 75 and
            // 100.
            final float right = left + getWidth() * weights[i] / total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
