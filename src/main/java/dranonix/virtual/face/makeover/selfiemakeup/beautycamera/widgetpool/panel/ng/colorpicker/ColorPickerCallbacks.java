/*
 * Picker listeners of the foundation, lipstick and live eye shadow panels (Listener), of the live
 * eye colour panel (ColorPickerListener) and of the live eyebrow panel (Callback). Each event of
 * ColorPickerUnit.Events goes to the first of its names in the listener, and each name hands on to
 * the next, so a panel overrides the one name it uses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * Holds three adapters from ColorPickerUnit.Events to panel handler names. Listener passes each
 * event through up to four default methods before a no-op or xt.a_2.k(), and only its apply path
 * puts the store on DatabaseAccess.SCHEDULER. ColorPickerListener and Callback forward each event
 * in one hop, and Callback adds the bar index and the brow events. ColorPickerUnit.show subscribes
 * to pickerKeep and then calls pickerPreview. An adjuster commit runs pickerApply and then
 * pickerRefresh, and close calls pickerRevert only when nothing was committed since show.
 */
public final class ColorPickerCallbacks {
    private ColorPickerCallbacks() {
    }

    public interface Listener extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            // Called for each colour change the adjuster reports outside loading, each time with a
            // fresh copy, so the list may be kept. Overriding onColorsChanged cuts off
            // onColorsUpdated.
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsUpdated(colors);
        }

        default void onColorsUpdated(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            // Runs after a committed store completes and ends at onPaletteChanged.
            onDataChanged();
        }

        default void onDataChanged() {
            onRefresh();
        }

        default void onRefresh() {
            onPaletteChanged();
        }

        default void onPaletteChanged() {
        }

        @Override
        default xt.a_2 pickerApply() {
            // This is the commit path: onApply, then onRestore, then saveEditedColor. Overriding
            // onApply returns its own task without onRestore's worker scheduling.
            return onApply();
        }

        default xt.a_2 onApply() {
            return onRestore();
        }

        /** The store of the edited colour builds its effect from the stored colours: on a worker. */
        default xt.a_2 onRestore() {
            // saveEditedColor is passed as a method reference and not called on this line.
            // ColorPickerUnit's commit subscribes to the task this returns.
            return xt.a_2.n(this::saveEditedColor).R(app.ui.DatabaseAccess.SCHEDULER);
        }

        default xt.a_2 saveEditedColor() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onOpenCamera();
        }

        default void onOpenCamera() {
            onClose();
        }

        default void onClose() {
        }

        @Override
        default void pickerRevert() {
            // Reached only from close when nothing was committed since show. The reverting flag is
            // set meanwhile, so a show started from this chain returns at once.
            onOpenPicker();
        }

        default void onOpenPicker() {
            onOpen();
        }

        default void onOpen() {
            revertColors();
        }

        default void revertColors() {
        }

        @Override
        default void pickerPreview() {
            // show calls this right after it subscribed to pickerKeep's task, and the chain ends
            // at applyStoredColors.
            onOpenPickerWithState();
        }

        default void onOpenPickerWithState() {
            onCancel();
        }

        default void onCancel() {
            applyStoredColors();
        }

        default void applyStoredColors() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            // Subscribed on each show; a failure is only logged under the keep step, and opening
            // continues.
            return onSave();
        }

        default xt.a_2 onSave() {
            return onSaveSession();
        }

        default xt.a_2 onSaveSession() {
            return backupPalette();
        }

        default xt.a_2 backupPalette() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            onReset();
        }

        default void onReset() {
            onSaveColors();
        }

        default void onSaveColors() {
        }

        @Override
        default xt.a_2 pickerShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            // Goes through commit, so a finish change marks the open picker as applied, and
            // closing it then keeps what is shown.
            return onColorChanged(gloss, shimmer, granularity, density, r, g, b);
        }

        default xt.a_2 onColorChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            return xt.a_2.k();
        }

        @Override
        default xt.a_2 pickerPatternChanged(ColorPickerAdjuster.PatternItem pattern) {
            // Also committed, so choosing a pattern marks the picker as applied too.
            return onPatternTypeSelected(pattern);
        }

        default xt.a_2 onPatternTypeSelected(ColorPickerAdjuster.PatternItem pattern) {
            return xt.a_2.k();
        }
    }

    /**
     * Forwards each event in one hop and leaves the shimmer, pattern, shape, brow and bar-index
     * events at the Events defaults.
     */
    public interface ColorPickerListener extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onDataChanged();
        }

        default void onDataChanged() {
        }

        @Override
        default xt.a_2 pickerApply() {
            return onPrepare();
        }

        default xt.a_2 onPrepare() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onCancel();
        }

        default void onCancel() {
        }

        @Override
        default void pickerRevert() {
            onReset();
        }

        default void onReset() {
        }

        @Override
        default void pickerPreview() {
            onStart();
        }

        default void onStart() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return deferApply();
        }

        default xt.a_2 deferApply() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            // The names cross here: pickerReset reaches onApply, and pickerRevert reaches onReset.
            onApply();
        }

        default void onApply() {
        }
    }

    public interface Callback extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onPaletteChanged();
        }

        default void onPaletteChanged() {
        }

        @Override
        default xt.a_2 pickerApply() {
            return onReset();
        }

        default xt.a_2 onReset() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onClose();
        }

        default void onClose() {
        }

        @Override
        default void pickerRevert() {
            onPreviewEnd();
        }

        default void onPreviewEnd() {
        }

        @Override
        default void pickerPreview() {
            onPreviewStart();
        }

        default void onPreviewStart() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return onSave();
        }

        default xt.a_2 onSave() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            onApplySession();
        }

        default void onApplySession() {
        }

        /** The brow panels bind their shape bar first and their colour bar second. */
        @Override
        default int pickerIntensityBar() {
            // Gives the same result as in ColorPickerUnit.intensityBar: index 1 with two bars
            // bound, 0 with one.
            return 1;
        }

        @Override
        default xt.a_2 pickerShapeChanged(int shape) {
            // The single shape value arrives under the name definition. Because it is committed, a
            // close afterwards does not revert.
            return onDefinitionChanged(shape);
        }

        default xt.a_2 onDefinitionChanged(int definition) {
            return xt.a_2.k();
        }

        @Override
        default xt.a_2 pickerBrowChanged(int arch, int thickness, int definition, int headLocation, int tailLocation) {
            return onEyebrowValuesChanged(arch, thickness, definition, headLocation, tailLocation);
        }

        default xt.a_2 onEyebrowValuesChanged(int arch, int thickness, int definition, int headLocation, int tailLocation) {
            return xt.a_2.k();
        }
    }
}
