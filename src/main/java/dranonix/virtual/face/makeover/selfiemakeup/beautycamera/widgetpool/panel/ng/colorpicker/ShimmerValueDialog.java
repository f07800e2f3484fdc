/*
 * OK handler for the shimmer value dialog: the typed number goes into the shimmer picker, then
 * ShimmerListener.onReset fires colorCallback.onCommit. If parsing throws, for example on an empty
 * field, nothing changes and a toast asks for a valid value.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import app.helpers.ToastLogger;

import w.dialogs.AlertDialog;

public class ShimmerValueDialog extends AlertDialog.InputClickListener {
    private final ShimmerListener listener;
    private final ScrollableNumberPicker picker;

    public ShimmerValueDialog(ShimmerListener listener, ScrollableNumberPicker picker) {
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
