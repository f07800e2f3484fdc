package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import androidx.fragment.app.Fragment;

/** The acne camera's screen: the acne camera fragment. */
public class AcneCamActivity extends SkinCareCameraHost {
    @Override
    protected Fragment createFragment() {
        return new AcneCameraFragment();
    }
}
