/*
 * A number picker: a value between min and max shown between a minus and a plus button. Each
 * button steps the value by one, which the listener hears as a committed value; a tap on the value
 * tells the listener too (the colour picker's listeners then ask for a value to type). Its range
 * is the layout's android:min and android:max (0 to 100 when it gives none).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.NumberPickerListener;

public class ScrollableNumberPicker extends LinearLayout {
    private int minValue = 0;
    private int maxValue = 100;
    private int value;
    private NumberPickerListener listener;
    private final TextView valueText;

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "min", minValue);
            maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", maxValue);
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = new TextView(context);
        minus.setText("-");
        minus.setOnClickListener(v -> step(-1));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onValueChanged(this, value);
            }
        });
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setOnClickListener(v -> step(1));
        addView(minus);
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus);
        showValue();
    }

    public void setListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    /** Sets the value, kept within min and max, without telling the listener. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        showValue();
    }

    /** Sets the value, kept within min and max; notify has the listener hear it as a committed value. */
    public void setValue(int value, boolean notify) {
        setValue(value);
        if (notify && listener != null) {
            listener.onValueCommitted(this.value, true);
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    private void step(int delta) {
        int old = value;
        setValue(value + delta);
        if (value != old) {
            setValue(value, true);
        }
    }

    private void showValue() {
        valueText.setText(String.valueOf(value));
    }
}
