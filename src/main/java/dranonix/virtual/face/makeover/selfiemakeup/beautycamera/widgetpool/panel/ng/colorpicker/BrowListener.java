/*
 * Serves the three basic RGB pickers. A commit rebuilds the basic colour from all three picker
 * values through setBasicRgb, which also notifies colorCallback, then repaints the colour view and
 * hex label; onReset sends onCommit, and a tap opens a 0–255 input dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class BrowListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;

    public BrowListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {
        if (commit) {
            owner.setBasicRgb(owner.basicRPicker.getValue(), owner.basicGPicker.getValue(), owner.basicBPicker.getValue());
            owner.updateBasicColorView();
            owner.updateBasicHex();
        }
    }

    @Override
    public void onReset() {
        owner.colorCallback.onCommit();
    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showColorInputDialog(value, new BrowValueDialog(this, picker));
    }
}
