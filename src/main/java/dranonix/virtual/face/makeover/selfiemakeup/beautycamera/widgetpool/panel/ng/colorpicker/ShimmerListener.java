/*
 * Listens to the basic shimmer picker. Every commit event, whatever its flag, re-sends the owner's
 * stored RGB and current intensity through colorCallback.onColorChanged; onReset sends onCommit,
 * and a tap opens a 0–100 dialog whose OK handler ends in onReset.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class ShimmerListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;

    public ShimmerListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onReset() {
        owner.colorCallback.onCommit();
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {
        owner.colorCallback.onColorChanged(owner.redValue, owner.greenValue, owner.blueValue, owner.currentIntensity());
    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showValueInputDialog(value, new ShimmerValueDialog(this, picker));
    }
}
