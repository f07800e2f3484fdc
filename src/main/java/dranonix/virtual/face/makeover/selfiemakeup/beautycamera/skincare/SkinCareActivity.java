package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import androidx.fragment.app.Fragment;

/** The skin analysis camera's screen: the skin-care fragment. */
public class SkinCareActivity extends SkinCareCameraHost {
    @Override
    protected Fragment createFragment() {
        return new SkinCareFragment();
    }
}
