package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.MultiLayerPage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The editor's page of animated effects, laid over the photo in its own container; the layer
 * page records its layers into it. dismissEffect takes it away again.
 */
public class AnimatedEffectFragment extends Fragment {

    private static final String PAGE_TAG = "MultiLayerPage";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animated_effect, container, false);
    }

    /** The room shows, and the layer page opens in it for an animation of the editor's photo, with this page's capture button and play area. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setVisibility(View.VISIBLE);
        }
        MultiLayerPage page = (MultiLayerPage) getChildFragmentManager().findFragmentByTag(PAGE_TAG);
        if (page == null) {
            page = new MultiLayerPage(null);
            Bundle arguments = new Bundle();
            arguments.putBoolean("KEY_ENTER_ANIMATION", true);
            page.setArguments(arguments);
            page.setParentEditFragment(this);
            page.setAnimationTakePhotoView(view.findViewById(R.id.animationTakePhotoButton));
            page.setAnimationPlayContainer(view.findViewById(R.id.animationPlayContainer));
            getChildFragmentManager().beginTransaction().replace(R.id.animatedEffectPageContainer, page, PAGE_TAG).commit();
        } else {
            page.setParentEditFragment(this);
            page.setAnimationTakePhotoView(view.findViewById(R.id.animationTakePhotoButton));
            page.setAnimationPlayContainer(view.findViewById(R.id.animationPlayContainer));
        }
    }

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
