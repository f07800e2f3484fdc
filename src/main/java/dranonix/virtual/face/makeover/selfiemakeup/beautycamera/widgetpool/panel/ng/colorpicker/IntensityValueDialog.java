/*
 * OK handler for the intensity dialog. It parses the input, sets it on the intensity picker and
 * calls IntensityListener.onReset to commit; any exception from parsing or setting, such as on
 * empty text, is caught and shown as a toast instead.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class IntensityValueDialog extends AlertDialog.InputClickListener {
    private final IntensityListener listener;
    private final ScrollableNumberPicker picker;

    public IntensityValueDialog(IntensityListener listener, ScrollableNumberPicker picker) {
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
