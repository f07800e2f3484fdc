/*
 * Compares a before image with an after image through a four-layer LayerDrawable. The after image
 * and its label sit at the bottom, and the before image and its label sit above them, each wrapped
 * in a horizontal ClipDrawable. A split position from 0 to 1 becomes a clip level from 0 to 10000.
 * While comparing, a horizontal drag moves the split, and a divider and dot bitmap are drawn at
 * it. loadImages must run before the image setters or compare calls change any layer.
 * releaseImages returns the view to a released state in which drawing and the setters do nothing.
 * Touch handling is installed internally, and outside touch listeners and backgrounds are refused.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import label.IntroDrawable;

import com.pf.common.utility.Bitmaps;

import drawable.EmptyDrawable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import util.PaintFactory;

public class AcneCompareView extends AppCompatImageView {
    /**
     * Both label drawables are built once at construction and reused by every setLayers call.
     */
    public final Drawable afterDrawable = new IntroDrawable(Globals.getInstance().getString(R.string.intro_after), Globals.getInstance().getString(R.string.acne_compare_after_description), true);
    public final Drawable beforeDrawable = new IntroDrawable(Globals.getInstance().getString(R.string.intro_before), Globals.getInstance().getString(R.string.acne_compare_before_description), false);
    /**
     * Rebuilt by every setLayers call. Indexes 2 and 3 must stay ClipDrawables because the level
     * setters cast them.
     */
    public LayerDrawable layerDrawable;
    public @FloatRange
    float splitPosition = 0.5f;
    public boolean comparing;
    /**
     * Starts true, so nothing draws and the setters are ignored until loadImages runs.
     */
    public boolean released = true;
    public Bitmap afterBitmap;
    public Bitmap beforeBitmap;
    public Bitmap dividerBitmap;
    public final Paint paint = PaintFactory.newPaint();
    public final RectF dividerRect = new RectF();
    public final RectF dotRect = new RectF();
    public Bitmap dotBitmap;

    public AcneCompareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AcneCompareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setBeforeDrawableLevel(@IntRange int level) {
        // Index 2 is the clipped before image, following the array order in setLayers.
        final ClipDrawable before = (ClipDrawable) layerDrawable.getDrawable(2);
        before.setLevel(level);
        before.invalidateSelf();
    }

    private void setBeforeTextDrawableLevel(@IntRange int level) {
        final ClipDrawable beforeText = (ClipDrawable) layerDrawable.getDrawable(3);
        beforeText.setLevel(level);
        beforeText.invalidateSelf();
    }

    /**
     * Worked example: for a 1000x1200 view and a 40x400 divider bitmap, scale = 0.67*1200/400 =
     * 2.01. That makes the divider 80.4 by 804, and at split 0.5 its left edge is 500-40.2 =
     * 459.8. The dot keeps its natural size, is centred on the split, and has its top at 60% of
     * the height (720).
     */
    public final void drawCompare(Canvas canvas) {
        final float dw = (float) getWidth();
        final float dh = (float) getHeight();
        final float scale = .67f * dh / (float) dividerBitmap.getHeight();
        final float left = 0f;
        final float top = 0f;
        final float width = (float) dividerBitmap.getWidth() * scale;
        final float height = (float) dividerBitmap.getHeight() * scale;
        final float x = splitPosition * dw - width * .5f;
        final float dotX = splitPosition * dw - (float) dotBitmap.getWidth() * .5f;

        // left and top are both zero, so the divider starts at the top edge and is centred on the
        // split.
        dividerRect.set(x + left, top, x + width, height);
        dotRect.set(dotX + left, dh * .6f, dotX + (float) dotBitmap.getWidth(), dh * .6f + (float) dotBitmap.getHeight());

        canvas.drawBitmap(dividerBitmap, null, dividerRect, paint);
        canvas.drawBitmap(dotBitmap, null, dotRect, paint);
    }

    public void startComparing() {
        // The flag is set even while released, so a later setLayers clips to the split.
        comparing = true;
        if (released) {
            return;
        }
        splitPosition = .5f;
        // Both levels become 5000, so the left half of the before layers shows.
        setBeforeDrawableLevel((int) (.5f * 10000f));
        setBeforeTextDrawableLevel((int) (splitPosition * 10000f));
    }

    public void stopComparing() {
        comparing = false;
        if (released) {
            return;
        }
        // Level 10000 shows the whole before layers over the after layers.
        setBeforeDrawableLevel(10000);
        setBeforeTextDrawableLevel(10000);
    }

    public void loadImages() {
        // A second load while already loaded does nothing.
        if (!released) {
            return;
        }
        released = false;
        // Decode failures are swallowed. onDraw only draws the comparison when dividerBitmap is
        // valid.
        try {
            dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_skincare_divider_n);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_skincare_acne_comparedot);
        } catch (Throwable ignore) {

        }
        // Empty placeholders stand in for the pictures until setBeforeImage and setAfterImage
        // provide them.
        setLayers(new EmptyDrawable(), new EmptyDrawable(), beforeDrawable, afterDrawable);
        setupTouchListener();
    }

    public void releaseImages() {
        // Marked released first, so onDraw and the setters stop touching the layers.
        released = true;
        setImageDrawable(null);
        dividerBitmap = null;
        beforeBitmap = null;
        afterBitmap = null;
    }

    // The before image and its label are clipped from the left so that only the part left of the split shows.
    public final void setLayers(Drawable beforeImage, Drawable afterImage, Drawable beforeText, Drawable afterText) {
        final ClipDrawable beforePass = new ClipDrawable(beforeImage, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        final ClipDrawable beforeTextPass = new ClipDrawable(beforeText, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Array order is draw order, so the before layers are painted on top of the after layers.
        layerDrawable = new LayerDrawable(new Drawable[]{afterImage, afterText, beforePass, beforeTextPass});
        setImageDrawable(layerDrawable);
        // Example: comparing with splitPosition 0.3 gives level 3000, which shows the left 30% of
        // the before image. When not comparing, 10000 shows all of it.
        setBeforeDrawableLevel(comparing ? (int) (splitPosition * 10000f) : 10000);
        setBeforeTextDrawableLevel(comparing ? (int) (splitPosition * 10000f) : 10000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // While released, not even the base image is drawn.
        if (released) {
            return;
        }
        super.onDraw(canvas);
        if (comparing && Bitmaps.isValid(dividerBitmap)) {
            drawCompare(canvas);
        }
    }

    public void setAfterImage(Bitmap image) {
        if (released) {
            return;
        }
        // A reference comparison: passing the same bitmap again does not rebuild the layers.
        if (image != afterBitmap) {
            afterBitmap = image;
            // The other side is kept if already set, otherwise an empty placeholder is used.
            setLayers(beforeBitmap != null ? new BitmapDrawable(getResources(), beforeBitmap) : new EmptyDrawable(),
                    new BitmapDrawable(getResources(), afterBitmap),
                    beforeDrawable, afterDrawable);
        }
    }

    public void setBeforeImage(Bitmap image) {
        if (released) {
            return;
        }
        if (image != beforeBitmap) {
            beforeBitmap = image;
            setLayers(new BitmapDrawable(getResources(), beforeBitmap),
                    afterBitmap != null ? new BitmapDrawable(getResources(), afterBitmap) : new EmptyDrawable(),
                    beforeDrawable, afterDrawable);
        }
    }

    /**
     * These static accessors let the anonymous touch listener read and write the view's state.
     */
    public static boolean isComparing(AcneCompareView acneCompareView) {
        return acneCompareView.comparing;
    }

    public static float getSplitPosition(AcneCompareView acneCompareView) {
        return acneCompareView.splitPosition;
    }

    public static float setSplitPosition(AcneCompareView acneCompareView, float splitPosition) {
        acneCompareView.splitPosition = splitPosition;
        return splitPosition;
    }

    public static void applyBeforeLevel(AcneCompareView acneCompareView, int level) {
        acneCompareView.setBeforeDrawableLevel(level);
    }

    public static void applyBeforeTextLevel(AcneCompareView acneCompareView, int level) {
        acneCompareView.setBeforeTextDrawableLevel(level);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchListener() {
        // Must go through super because this class's own setOnTouchListener throws.
        super.setOnTouchListener(new View.OnTouchListener() {
            float startX, startFraction;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (isComparing(AcneCompareView.this)) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The start point and split are recorded so that each move is measured
                            // from the touch-down, not as an absolute position.
                            startX = event.getX();
                            startFraction = getSplitPosition(AcneCompareView.this);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            final float touchX = event.getX() - startX;
                            final float width = getWidth();
                            // Example: width 1000, starting split 0.5, dragged 300 px right gives
                            // 0.8, which is level 8000. Dragged 700 px left gives -0.2, which is
                            // clamped to 0.
                            final float fraction = startFraction + touchX / width;
                            setSplitPosition(AcneCompareView.this, Math.min(1f, Math.max(0f, fraction)));
                            applyBeforeLevel(AcneCompareView.this, (int) (getSplitPosition(AcneCompareView.this) * 10000f));
                            applyBeforeTextLevel(AcneCompareView.this, (int) (getSplitPosition(AcneCompareView.this) * 10000f));
                            break;
                        }
                    }
                }
                // Always true, so every touch is consumed even when not comparing.
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Throws for every caller, so the internal listener cannot be replaced.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // This and the two background setters below throw for every caller, so the view's
        // background cannot be changed through them.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundResource(int resid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackground(Drawable background) {
        throw new UnsupportedOperationException();
    }
}
