/*
 * OK handler for the 0–255 dialog of a basic RGB picker: the parsed value is set on that picker
 * and BrowListener.onReset commits through colorCallback. Text that fails to parse, such as an
 * empty field, is reported with a toast and nothing else changes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class BrowValueDialog extends AlertDialog.InputClickListener {
    private final BrowListener listener;
    private final ScrollableNumberPicker picker;

    public BrowValueDialog(BrowListener listener, ScrollableNumberPicker picker) {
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
