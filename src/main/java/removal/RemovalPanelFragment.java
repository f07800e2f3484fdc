package removal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The object removal panel of the editor (the engine's content-aware fill): its title over the
 * photo while it is open. It closes on back; while the removal feature is off it says so.
 */
public class RemovalPanelFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(RemovalFeature.isEnabled() ? R.string.removal_panel_title : R.string.removal_panel_unavailable);
        return title;
    }

    /** Whether back may close the panel: once it is on the screen. */
    public boolean canDismiss() {
        return isAdded();
    }

    /** Closes the panel. */
    public void dismissPanel() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
