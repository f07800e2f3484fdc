package pf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import pending.PendingTask;

/**
 * The blend modes of a layer: one button a mode, the layer's mode selected; a tap tells the
 * listener which button, and that the layer is to be updated.
 */
public class BlendModeController extends PendingTask {

    public interface OnBlendModeClickListener {
        void onBlendModeClick(View button, int blendMode, boolean fromUser, boolean needUpdate);
    }

    /** The buttons by blend mode: 0 normal, 1 multiply, 2 screen, 3 overlay, 4 soft light, 5 hard light. */
    private static final int[] BUTTONS = {
            R.id.blenderNormal, R.id.blenderMultiply, R.id.blenderScreen,
            R.id.blenderOverlay, R.id.blenderSoftLight, R.id.blenderHardLight
    };

    private OnBlendModeClickListener listener;
    private Fragment parentPage;
    private int selectedBlendMode;

    public void setOnBlendModeClickListener(OnBlendModeClickListener listener) {
        this.listener = listener;
    }

    /** The page whose layer the modes are for. */
    public void setParentPage(Fragment page) {
        parentPage = page;
    }

    @Override
    public void setSelectedBlendMode(int blendMode) {
        selectedBlendMode = blendMode;
        View view = getView();
        if (view != null) {
            bindSelection(view);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_blend_mode, container, false);
        for (int mode = 0; mode < BUTTONS.length; mode++) {
            final int blendMode = mode;
            view.findViewById(BUTTONS[mode]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBlendModeClick(v, blendMode, true, true);
                }
            });
        }
        bindSelection(view);
        return view;
    }

    private void bindSelection(View view) {
        for (int mode = 0; mode < BUTTONS.length; mode++) {
            view.findViewById(BUTTONS[mode]).setSelected(mode == selectedBlendMode);
        }
    }
}
