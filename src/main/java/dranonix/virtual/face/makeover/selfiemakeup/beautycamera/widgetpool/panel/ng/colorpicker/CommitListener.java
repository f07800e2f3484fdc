/*
 * Shared by the gloss intensity, shimmer intensity, granularity and density pickers. Commit events
 * are ignored; only onReset, reached after a dialog input, calls applyShimmer to copy every
 * shimmer picker into the state and report it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class CommitListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;

    public CommitListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onReset() {
        owner.applyShimmer();
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {

    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showValueInputDialog(value, new CommitValueDialog(this, picker));
    }
}
