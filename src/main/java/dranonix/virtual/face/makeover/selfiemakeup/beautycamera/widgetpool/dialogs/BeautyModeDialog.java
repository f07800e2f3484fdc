/*
 * Builds a vertical list of tappable text rows, one per mode in the given order, each labelled
 * with the enum constant's name(). Tapping a row reports that mode to the optional listener and
 * then dismisses the dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Lets the user pick one of the beauty modes offered; the pick is told to the listener and the
 * dialog closes.
 */
public class BeautyModeDialog extends Dialog {

    public interface OnModeSelectedListener {
        void onModeSelected(BeautyMode mode);
    }

    private final List<BeautyMode> modes;
    @Nullable
    private final OnModeSelectedListener listener;

    public BeautyModeDialog(Context context, List<BeautyMode> modes, @Nullable OnModeSelectedListener listener) {
        super(context);
        // Copied so that later changes to the caller's list do not change the rows built in
        // onCreate.
        this.modes = new ArrayList<>(modes);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.beauty_mode_dialog_title);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0, used on all four sides of each
        // row.
        int padding = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        for (BeautyMode mode : modes) {
            TextView item = new TextView(getContext());
            item.setText(mode.name());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // The listener is called before dismiss(), and a null listener only closes the
                // dialog.
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }
}
