package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The editor's page of animated effects, laid over the photo in its own container; the layer
 * page records its layers into it. dismissEffect takes it away again.
 */
public class AnimatedEffectFragment extends Fragment {

    /** Removes this page from its screen; nothing happens once it is gone. */
    public void dismissEffect() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (!manager.isStateSaved()) {
            manager.beginTransaction().remove(this).commit();
        }
    }
}
