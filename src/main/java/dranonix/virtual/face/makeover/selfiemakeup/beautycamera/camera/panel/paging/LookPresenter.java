package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;

import java.util.List;

import io.reactivex.Single;

/**
 * Supplies a page of the live camera's look panel: a subclass tells which look guids the page
 * lists and whether favourites are on for it.
 */
public abstract class LookPresenter<T extends LookEffectItem.BaseItem> {
    @NonNull
    public final PanelPager panel;
    @NonNull
    public final CameraController cameraCtrl;

    public LookPresenter(@NonNull PanelPager panel, @NonNull CameraController cameraCtrl) {
        this.panel = panel;
        this.cameraCtrl = cameraCtrl;
    }

    /** The guids of the page's looks, in the order shown. */
    public abstract Single<List<String>> loadFavoriteGuids();

    public boolean isFavoritesEnabled() {
        return false;
    }
}
