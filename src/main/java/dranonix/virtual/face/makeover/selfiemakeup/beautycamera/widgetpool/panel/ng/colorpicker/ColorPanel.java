/*
 * Picker listener of the blush panel, whose stores are rx.Observable tasks. Each event of
 * ColorPickerUnit.Events goes to its name here.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import rx.Observable;

public final class ColorPanel {
    private ColorPanel() {
    }

    /**
     * Each picker event forwards to a hook that does nothing by default, so an implementer
     * overrides only the hooks it needs. The two task hooks return Observable.complete() unless
     * overridden.
     */
    public interface Callback extends ColorPickerUnit.Events {
        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsApplied(colors);
        }

        default void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        }

        @Override
        default void pickerRefresh() {
            onColorsRefreshed();
        }

        default void onColorsRefreshed() {
        }

        @Override
        default xt.a_2 pickerApply() {
            // The hook names differ from the event names: apply previews, keep saves, revert hides
            // and preview shows. Override the hook, not the picker method, or the forwarding is
            // lost.
            return onPreviewColors();
        }

        default Observable onPreviewColors() {
            return Observable.complete();
        }

        @Override
        default void pickerOpenCamera() {
            openCamera();
        }

        default void openCamera() {
        }

        @Override
        default void pickerRevert() {
            onPickerHidden();
        }

        default void onPickerHidden() {
        }

        @Override
        default void pickerPreview() {
            onPickerShown();
        }

        default void onPickerShown() {
        }

        @Override
        default xt.a_2 pickerKeep() {
            return saveColors();
        }

        default Observable saveColors() {
            return Observable.complete();
        }

        @Override
        default void pickerReset() {
            // Reset goes to onApplyCustomColors, which does nothing unless an implementer
            // overrides it.
            onApplyCustomColors();
        }

        default void onApplyCustomColors() {
        }
    }
}
