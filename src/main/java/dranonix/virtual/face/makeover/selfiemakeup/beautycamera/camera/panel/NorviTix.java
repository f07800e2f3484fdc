package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;

import java.util.List;

import io.reactivex.Single;

/**
 * Supplies a live-camera look panel with its list: a subclass tells where the looks come from and
 * whether the panel is the favourites one.
 */
public abstract class NorviTix<T extends LookEffectItem.PellaLiaBase> {
    @NonNull
    public final BasePanel panel;
    @NonNull
    public final CameraController cameraCtrl;

    public NorviTix(@NonNull BasePanel panel, @NonNull CameraController cameraCtrl) {
        this.panel = panel;
        this.cameraCtrl = cameraCtrl;
    }

    /** The panel's looks, in the order shown. */
    protected abstract Single<List<T>> loadFavoriteLooks();

    protected boolean isFavoritePanel() {
        return false;
    }
}
