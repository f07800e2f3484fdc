/*
 * The picker listener of the live camera's hair panel: each event of ColorPickerUnit.Events goes to
 * the hair panel's name for it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

public final class ColorPicker {
    private ColorPicker() {
    }

    public interface ColorPickerListener extends ColorPickerUnit.Events {
        /** A colour changed: the panel previews the picker's colours. */
        void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors);

        /** The panel redraws its lists after a stored change. */
        void onRefresh();

        /** Stores the picker's colours as the selected palette's. */
        xt.a_2 onSaveColors();

        /** Sends the edited SKU set to the server, once its colours are stored. */
        xt.a_2 onUpload();

        /** Closes the picker. */
        void onClose();

        /** The picker opened: the panel previews the state kept for the palette. */
        void onPreviewStart();

        /** The picker closed without a stored change: the panel shows what it showed before. */
        void onPreviewEnd();

        /** Keeps what the panel applies now, before the first change. */
        xt.a_2 onApply();

        /** Brings the kept colours back. */
        void onReset();

        @Override
        default void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            onColorsChanged(colors);
        }

        @Override
        default void pickerRefresh() {
            onRefresh();
        }

        @Override
        default xt.a_2 pickerApply() {
            return onSaveColors().e(pickerUpload());
        }

        @Override
        default xt.a_2 pickerUpload() {
            return onUpload();
        }

        @Override
        default void pickerOpenCamera() {
            onClose();
        }

        @Override
        default void pickerRevert() {
            onPreviewEnd();
        }

        @Override
        default void pickerPreview() {
            onPreviewStart();
        }

        @Override
        default xt.a_2 pickerKeep() {
            return onApply();
        }

        @Override
        default void pickerReset() {
            onReset();
        }
    }
}
