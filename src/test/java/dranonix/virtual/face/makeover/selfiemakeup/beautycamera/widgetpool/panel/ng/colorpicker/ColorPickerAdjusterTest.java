package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The custom colour picker's value dialogs: a value typed for a picker changes the colour or setting it names. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerAdjusterTest {

    private static EditText inputOf(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = inputOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the picker's value and types the text into the dialog that asks for it. */
    private static void type(ScrollableNumberPicker picker, String text) {
        picker.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        inputOf(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRedValueTypedInChangesTheBasicColourAndIsCommitted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.unit_color_picker_adjuster);
        ColorPickerAdjuster adjuster = new ColorPickerAdjuster(activity);
        List<String> heard = new ArrayList<>();
        adjuster.setColorCallback(new ColorPickerAdjuster.ColorCallback() {
            @Override
            public void onColorChanged(double r, double g, double b, double intensity) {
                heard.add((int) r + "," + (int) g + "," + (int) b);
            }

            @Override
            public void onCommit() {
                heard.add("commit");
            }
        });
        adjuster.setBasicRgb(10, 20, 30);
        adjuster.updateBasicRgbPickers();
        heard.clear();

        type(adjuster.basicRPicker, "200");

        assertEquals(Arrays.asList("200,20,30", "commit"), heard);
        assertEquals("#c8141e", adjuster.basicHexText.getText().toString());
    }
}
