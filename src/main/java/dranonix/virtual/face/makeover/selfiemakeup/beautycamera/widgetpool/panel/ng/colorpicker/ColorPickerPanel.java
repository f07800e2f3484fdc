/*
 * Picker listeners of the eyelash panel and the live blush panel (Callback) and of the eyeliner
 * panel (PickerCallbacks). Each event of ColorPickerUnit.Events goes to the first of its names in
 * the listener, and each name hands on to the next, so a panel overrides the one name it uses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * Holds two adapters from ColorPickerUnit.Events to panel handler names. Callback sends each event
 * through one or two default methods, ending in a no-op or xt.a_2.k(), and PickerCallbacks
 * forwards each in one hop. Neither overrides the shimmer, pattern, shape, brow or bar-index
 * events. So with two bars bound, the first bar follows the intensity.
 */
public final class ColorPickerPanel {
    private ColorPickerPanel() {
    }

    public interface Callback extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            // There are two hops for each colour change, both with the same fresh copy; overriding
            // onColorsApplied stops onColorsChanged.
            onColorsApplied(colors);
        }

        default void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onColorsRefreshed();
        }

        default void onColorsRefreshed() {
            onDataChanged();
        }

        default void onDataChanged() {
        }

        @Override
        default xt.a_2 pickerApply() {
            // The task from onApply, which by default is onPreview's, is what commit subscribes to
            // before pickerRefresh runs.
            return onApply();
        }

        default xt.a_2 onApply() {
            return onPreview();
        }

        default xt.a_2 onPreview() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onCameraClicked();
        }

        default void onCameraClicked() {
            onClose();
        }

        default void onClose() {
        }

        @Override
        default void pickerRevert() {
            // Reached only from close when nothing was committed since show, and the chain ends at
            // onDiscard.
            onOpen();
        }

        default void onOpen() {
            onDiscard();
        }

        default void onDiscard() {
        }

        @Override
        default void pickerPreview() {
            // show calls this just after it subscribed to pickerKeep, which here ends at onLoad.
            onCompare();
        }

        default void onCompare() {
            onStart();
        }

        default void onStart() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            // Subscribed on each show; a failure is logged and opening continues.
            return onLoad();
        }

        default xt.a_2 onLoad() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            onReset();
        }

        default void onReset() {
            onSave();
        }

        default void onSave() {
        }
    }

    public interface PickerCallbacks extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        default void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onRefresh();
        }

        default void onRefresh() {
        }

        @Override
        default xt.a_2 pickerApply() {
            // An adjuster commit marks the picker as applied before this task is subscribed, so
            // closing afterwards keeps what is shown.
            return onColorPicked();
        }

        default xt.a_2 onColorPicked() {
            return xt.a_2.k();
        }

        @Override
        default void pickerOpenCamera() {
            onOpenCamera();
        }

        default void onOpenCamera() {
        }

        @Override
        default void pickerRevert() {
            // Here revert reaches onShowPicker, and preview reaches onShowEditor.
            onShowPicker();
        }

        default void onShowPicker() {
        }

        @Override
        default void pickerPreview() {
            onShowEditor();
        }

        default void onShowEditor() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return onPrepare();
        }

        default xt.a_2 onPrepare() {
            return xt.a_2.k();
        }

        @Override
        default void pickerReset() {
            // In both adapters of this file, pickerReset ends at onSave.
            onSave();
        }

        default void onSave() {
        }
    }
}
