package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that tells accessibility services the value its slider shows rather than its raw
 * progress: the converter turns the progress (and the range's ends) into that value, as the
 * consultation eyebrow sliders show -100..100 for a 0..200 progress.
 */
public class AccessibilitySeekBar extends AppCompatSeekBar {
    /** Turns a progress into the value that is spoken. */
    public interface Converter {
        int convert(int progress);
    }

    @Nullable
    private Converter converter;

    public AccessibilitySeekBar(Context context) {
        super(context);
    }

    public AccessibilitySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConverter(@Nullable Converter converter) {
        this.converter = converter;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (converter != null) {
            info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT,
                    converter.convert(0), converter.convert(getMax()), converter.convert(getProgress())));
        }
    }
}
