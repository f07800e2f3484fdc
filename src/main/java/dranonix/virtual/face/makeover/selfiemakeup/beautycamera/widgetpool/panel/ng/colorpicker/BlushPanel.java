/*
 * The colour picker's blush page (live camera): it takes the live makeup state and tells its
 * listener the blush colour that state has applied, or that there is none (the picker then goes
 * back to its basic colour).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState;

import java.util.List;

public class BlushPanel {

    /** Told the blush colour of the state, or that it has none. */
    public interface Listener {
        void onColorSelected(YMKPrimitiveData.EyebrowDataSet color);

        void onColorReset();
    }

    @Nullable
    private LiveMakeupState state;
    @Nullable
    private Listener listener;

    /** root: the picker's view; the blush page draws nothing of its own in it. */
    public BlushPanel(@NonNull View root) {
    }

    public void setState(@Nullable LiveMakeupState state) {
        this.state = state;
        notifyColor();
    }

    @Nullable
    public LiveMakeupState getState() {
        return state;
    }

    /** The listener hears the state's blush colour at once, and again whenever the state changes. */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
        notifyColor();
    }

    private void notifyColor() {
        if (listener == null) {
            return;
        }
        final MakeupState.BeautyModeSettings settings = state == null ? null : state.getSettings(BeautyMode.BLUSH);
        final List<YMKPrimitiveData.EyebrowDataSet> colors = settings == null ? null : settings.getColors();
        if (colors == null || colors.isEmpty()) {
            listener.onColorReset();
        } else {
            listener.onColorSelected(colors.get(0));
        }
    }
}
