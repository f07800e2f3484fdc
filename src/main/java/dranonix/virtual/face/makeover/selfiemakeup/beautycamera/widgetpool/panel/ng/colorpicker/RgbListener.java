/*
 * Shared listener of the three shimmer RGB pickers. A commit packs the three picker values into
 * color, reports them to hairDyeCallback.onRgbChanged and repaints the hex label and colour view.
 * A tap opens a 0–255 dialog, and onReset repaints from the cached color before applyShimmer
 * copies every shimmer picker into the state.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.graphics.Color;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.picker.NumberPickerListener;

public class RgbListener implements NumberPickerListener {
    private final ColorPickerAdjuster owner;
    /**
     * Last committed shimmer colour, 0 until the first commit.
     */
    public int color;

    public RgbListener(ColorPickerAdjuster owner) {
        this.owner = owner;
    }

    @Override
    public void onValueCommitted(int value, boolean commit) {
        if (commit) {
            color = Color.rgb(
                    owner.shimmerRPicker.getValue(), owner.shimmerGPicker.getValue(), owner.shimmerBPicker.getValue());
            owner.hairDyeCallback.onRgbChanged(owner.shimmerRPicker.getValue(), owner.shimmerGPicker.getValue(), owner.shimmerBPicker.getValue());
            updateColor(color);
        }
    }

    @Override
    public void onValueChanged(ScrollableNumberPicker picker, int value) {
        owner.showColorInputDialog(value, new RgbValueDialog(this, picker));
    }

    @Override
    public void onReset() {
        updateColor(color);
        owner.applyShimmer();
    }

    public final void updateColor(int color) {
        owner.setShimmerHex(color);
        owner.setShimmerColorView(color);
    }
}
