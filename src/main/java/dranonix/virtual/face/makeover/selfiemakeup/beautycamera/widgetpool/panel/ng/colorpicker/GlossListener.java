/*
 * Listens to the basic gloss picker of a ColorPickerAdjuster: commits record the value in
 * lastValue, a tap opens a 0–100 input dialog served by GlossValueDialog, and onReset pushes
 * lastValue into the owner's shimmer state and reports it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class GlossListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;
    public int lastValue;

    public GlossListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {
            if (commit) {
                this.lastValue = value;
            }
    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showValueInputDialog(value, new GlossValueDialog(this, picker));
    }

    @Override
    public void onReset() {
        // Uses lastValue rather than the picker's current value, then sends all seven shimmer
        // fields so hairDyeCallback always receives a complete set.
        owner.shimmerState.setGloss(this.lastValue);
        owner.setGlossIntensity(this.lastValue);
        owner.hairDyeCallback.onShimmerChanged(
                owner.shimmerState.getGloss(),
                owner.shimmerState.getShimmerIntensity(),
                owner.shimmerState.getGranularity(),
                owner.shimmerState.getDensity(),
                owner.shimmerState.getRed(),
                owner.shimmerState.getGreen(),
                owner.shimmerState.getBlue());
    }
}
