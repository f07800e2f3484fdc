package app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torletro.youperfect.widgetpool.panel.bodytunerpanel.BodyTunerSingleLayerPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The body tuner panel of the editor: its title over the photo while it is open, on the tab it last showed. */
public class BodyTunerFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.body_tuner_title);
        return title;
    }

    /** The panel closes: its premium feature in use is no longer offered. */
    public void dismissPanel() {
        BodyTunerSingleLayerPanel.premiumFeature = "";
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
