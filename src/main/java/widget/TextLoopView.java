/*
 * Draws a looping strip of labels across the view, with the current index in the middle slot and
 * its neighbours wrapping around the list by floor modulo. Lifting a finger moves the index by the
 * whole number of slots between the touch and the centre, then redraws and tells the listener. The
 * setters only store values and never redraw, and setInitialIndex wraps against the current list
 * size, so it belongs after setCategoryList.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of texts that loops: displayCount of them show at a time, the selected one in the middle
 * in the highlight colour. A tap on another text selects it (the row turns to bring it to the
 * middle) and the listener hears the new index.
 */
public class TextLoopView extends View {

    /** Hears each change of the selected text. */
    public interface OnIndexChangeListener {
        void onIndexChanged(int index, boolean byGesture, boolean selected);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> texts = new ArrayList<>();
    private float displayCount = 3f;
    private int index;
    private int normalColor;
    private int highlightColor;
    private OnIndexChangeListener listener;

    public TextLoopView(Context context) {
        this(context, null);
    }

    public TextLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCategoryList(List<String> list) {
        texts.clear();
        texts.addAll(list);
    }

    public void setDisplayCount(float count) {
        displayCount = Math.max(1f, count);
    }

    public void setInitialIndex(int initialIndex) {
        index = texts.isEmpty() ? 0 : Math.floorMod(initialIndex, texts.size());
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.isEmpty()) {
            return;
        }
        float slot = getWidth() / displayCount;
        // Draws one slot past each visible edge so partly shown texts appear: displayCount 3 gives
        // side 2 and offsets -2 to 2, and 3.5 also gives side 2.
        int side = (int) Math.ceil(displayCount / 2);
        // The baseline that centres the glyphs vertically: ascent is negative, so this moves down
        // by half the drawn text height.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int offset = -side; offset <= side; offset++) {
            paint.setColor(offset == 0 ? highlightColor : normalColor);
            canvas.drawText(texts.get(Math.floorMod(index + offset, texts.size())), getWidth() / 2f + offset * slot, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !texts.isEmpty()) {
            // Rounds the touch's distance from the centre to whole slots: width 300 and
            // displayCount 3 give slots of 100, so a lift at x 290 gives round(1.4) = 1, the next
            // text.
            int offset = Math.round((event.getX() - getWidth() / 2f) / (getWidth() / displayCount));
            index = Math.floorMod(index + offset, texts.size());
            invalidate();
            if (listener != null) {
                listener.onIndexChanged(index, true, true);
            }
            performClick();
        }
        // Returning true for every event keeps the gesture's later events, including ACTION_UP,
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
