package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose picture is tinted by a colour list that follows the view's state (pressed, selected). */
public class TintableImageView extends AppCompatImageView {
    @Nullable
    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the colour list and tints the picture with its colour for the current state. */
    public void setColorFilter(@Nullable ColorStateList tint) {
        this.tint = tint;
        applyTint();
    }

    /** Tints the current picture with the kept colour list, if any. */
    public void applyTint() {
        if (tint != null) {
            super.setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyTint();
    }

    /** Drops the kept colour list and the tint: the picture shows in its own colours. */
    public void resetTint() {
        tint = null;
        clearColorFilter();
    }
}
