package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import androidx.fragment.app.Fragment;

/**
 * The live camera's paged look panel, whose pages a LookPresenter fills. The pages that call into
 * it are not built yet, so it names no call yet.
 */
public abstract class PanelPager extends Fragment {
}
