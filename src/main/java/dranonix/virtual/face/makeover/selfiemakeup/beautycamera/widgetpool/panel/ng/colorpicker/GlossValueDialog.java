/*
 * OK handler for the gloss input dialog: it parses the typed text, writes it to the picker it was
 * built for, then calls GlossListener.onReset. Text that Integer.valueOf cannot parse, such as an
 * empty field, leaves the picker untouched and shows a toast.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class GlossValueDialog extends AlertDialog.InputClickListener {
    private final GlossListener listener;
    private final ScrollableNumberPicker picker;

    public GlossValueDialog(GlossListener listener, ScrollableNumberPicker picker) {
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
