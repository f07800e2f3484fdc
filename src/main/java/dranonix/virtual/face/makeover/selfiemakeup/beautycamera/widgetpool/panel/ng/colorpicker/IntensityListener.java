/*
 * Listens to the basic intensity picker: each commit event reports the owner's stored RGB with the
 * committed value as intensity, onReset sends colorCallback.onCommit, and a tap opens the 0–100
 * input dialog served by IntensityValueDialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class IntensityListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;

    public IntensityListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onReset() {
        owner.colorCallback.onCommit();
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {
        owner.colorCallback.onColorChanged(owner.redValue, owner.greenValue, owner.blueValue, value);
    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showValueInputDialog(value, new IntensityValueDialog(this, picker));
    }
}
