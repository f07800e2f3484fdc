package pending;

import androidx.fragment.app.Fragment;

/**
 * The sub-panel that the layer panel keeps ready for its selected layer's blend mode; it shows the
 * mode that the layer has.
 */
public abstract class PendingTask extends Fragment {
    public abstract void setSelectedBlendMode(int blendMode);
}
