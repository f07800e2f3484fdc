/*
 * OK handler for the 0–255 colour dialog of a shimmer RGB picker: the parsed value is set on that
 * picker and RgbListener.onReset applies the shimmer settings. Unparsable text, such as an empty
 * field, only shows a toast.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class RgbValueDialog extends AlertDialog.InputClickListener {
    private final RgbListener listener;
    private final ScrollableNumberPicker picker;

    public RgbValueDialog(RgbListener listener, ScrollableNumberPicker picker) {
        this.listener = listener;
        this.picker = picker;
    }

    @Override
    public void onInput(DialogInterface dialog, int which, String inputValue) {
        try {
            int input = Integer.valueOf(inputValue);
            picker.setValue(input, true);
            listener.onReset();
        } catch (Throwable t) {
            ToastLogger.show("please input valid value");
        }
    }
}
