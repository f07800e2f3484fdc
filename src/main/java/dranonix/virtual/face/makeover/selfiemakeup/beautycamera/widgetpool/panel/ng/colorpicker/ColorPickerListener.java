/*
 * The picker listener of the eye colour panel and of the live camera's eyelash, contour and
 * lipstick panels. Each event of ColorPickerUnit.Events goes to the first of its names here, and
 * each name hands on to the next, so a panel overrides the one name it uses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

public final class ColorPickerListener {
    private ColorPickerListener() {
    }

    public interface Callback extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        /** Told once the picker's colours are kept (the contour's saveColorPair, after a commit); not on each change. */
        default void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onRefresh();
        }

        default void onRefresh() {
            onDataChanged();
        }

        default void onDataChanged() {
        }

        /** The panel takes the picker's colours on the main thread: it redraws its rows and bar with them. */
        @Override
        default xt.a_2 pickerApply() {
            return xt.a_2.n(this::onColorPicked).R(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        default xt.a_2 onColorPicked() {
            return onSkuSelected();
        }

        default xt.a_2 onSkuSelected() {
            return onRestoreDefault();
        }

        default xt.a_2 onRestoreDefault() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onOpenCamera();
        }

        default void onOpenCamera() {
            onResetDone();
        }

        default void onResetDone() {
            onEditColors();
        }

        default void onEditColors() {
            onClose();
        }

        default void onClose() {
        }

        @Override
        default void pickerRevert() {
            onCancel();
        }

        default void onCancel() {
            onRevert();
        }

        default void onRevert() {
        }

        @Override
        default void pickerPreview() {
            onRestore();
        }

        default void onRestore() {
            onOpen();
        }

        default void onOpen() {
            onEnter();
        }

        default void onEnter() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return onSave();
        }

        default xt.a_2 onSave() {
            return onResetStream();
        }

        default xt.a_2 onResetStream() {
            return persistAsync();
        }

        default xt.a_2 persistAsync() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            onReset();
        }

        default void onReset() {
            onApply();
        }

        default void onApply() {
        }

        @Override
        default xt.a_2 pickerShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            return onColorPicked(gloss, shimmer, granularity, density, r, g, b);
        }

        default xt.a_2 onColorPicked(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            return xt.a_2.k();
        }

        @Override
        default xt.a_2 pickerPatternChanged(ColorPickerAdjuster.PatternItem pattern) {
            return onPatternSelected(pattern);
        }

        default xt.a_2 onPatternSelected(ColorPickerAdjuster.PatternItem pattern) {
            return xt.a_2.k();
        }
    }
}
