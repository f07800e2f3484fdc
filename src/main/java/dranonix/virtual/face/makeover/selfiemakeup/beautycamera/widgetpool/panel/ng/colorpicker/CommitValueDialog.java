/*
 * OK handler for the 0–100 dialog of the shimmer setting pickers: it sets the parsed value on the
 * tapped picker, then CommitListener.onReset applies every shimmer value at once. A parse failure,
 * for example on empty input, leaves everything unchanged and shows a toast.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class CommitValueDialog extends AlertDialog.InputClickListener {
    private final CommitListener listener;
    private final ScrollableNumberPicker picker;

    public CommitValueDialog(CommitListener listener, ScrollableNumberPicker picker) {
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
