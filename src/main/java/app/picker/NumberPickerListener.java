/*
 * Callbacks from a ScrollableNumberPicker for live value changes, a committed step in either
 * direction, and a reset.
 */
package app.picker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

public interface NumberPickerListener {
    void onValueChanged(ScrollableNumberPicker picker, int newValue);

    void onValueCommitted(int oldValue, boolean decrement);

    void onReset();
}
