/*
 * Picker listener of the eyebrow panel, which also hears the brow shape values. Each event of
 * ColorPickerUnit.Events goes to its name here.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * Adapts ColorPickerUnit.Events to the eyebrow panel's handler names: each picker event goes in
 * one hop to a default method that the panel overrides, and any it leaves alone does nothing or
 * returns xt.a_2.k(). The shape and 3D brow events pass through ColorPickerUnit's commit just as a
 * colour commit does. So they count as a stored change, and a later close in the same opening
 * skips pickerRevert.
 */
public final class ColorPickerCallback {
    private ColorPickerCallback() {
    }

    public interface Base extends ColorPickerUnit.Events {
        /** The brow panels bind their shape bar first and their colour bar second. */
        @Override
        default int pickerIntensityBar() {
            // ColorPickerUnit caps this at the last bound bar. With both bars bound, min(1, 2 - 1)
            // gives 1. With only bindSeekBar it gives min(1, 1 - 1) = 0, so the single bar still
            // follows the intensity.
            return 1;
        }

        /** The eyebrow panel's colours are named brow colours. */
        @Override
        @SuppressWarnings("unchecked")
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            // The double cast checks no element. The list, a fresh copy from getColors, reaches
            // onColorsApplied as it is, and a ClassCastException comes only where an override
            // reads an entry that is not a YMKPrimitiveData.Color as one.
            onColorsApplied((List<YMKPrimitiveData.Color>) (List<?>) colors);
        }

        default void onColorsApplied(List<YMKPrimitiveData.Color> colors) {
        }

        @Override
        default void pickerRefresh() {
            onPaletteChanged();
        }

        default void onPaletteChanged() {
        }

        @Override
        default xt.a_2 pickerApply() {
            return onColorChanged();
        }

        default xt.a_2 onColorChanged() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onLiveCameraClicked();
        }

        default void onLiveCameraClicked() {
        }

        @Override
        default void pickerRevert() {
            onEditClicked();
        }

        default void onEditClicked() {
        }

        @Override
        default void pickerPreview() {
            onCompareClicked();
        }

        default void onCompareClicked() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return onBackup();
        }

        default xt.a_2 onBackup() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            onReset();
        }

        default void onReset() {
        }

        @Override
        default xt.a_2 pickerShapeChanged(int shape) {
            return onBrowShapeValueUpdate(shape);
        }

        default xt.a_2 onBrowShapeValueUpdate(int shape) {
            return xt.a_2.k();
        }

        @Override
        default xt.a_2 pickerBrowChanged(int arch, int thickness, int definition, int headLocation, int tailLocation) {
            return on3dBrowValuesUpdate(arch, thickness, definition, headLocation, tailLocation);
        }

        default xt.a_2 on3dBrowValuesUpdate(int arch, int thickness, int definition, int headLocation, int tailLocation) {
            return xt.a_2.k();
        }
    }
}
