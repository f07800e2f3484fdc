/*
 * Supplies a LookPresenter for favorite looks, whose guid list is loaded from the stored makeup
 * camera favorites and for which favorites are always enabled.
 */
package app.look.panel

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookEffectItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookPresenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PanelPager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import io.reactivex.Single
import java.util.Collections

class FavoriteNorviTix(
    panel: PanelPager,
    cameraCtrl: CameraController
) : LookPresenter<LookEffectItem.BaseItem>(panel, cameraCtrl) {
    override fun loadFavoriteGuids(): Single<List<String>> =
        PanelDataCenter.getMakeupCamFavoriteLookGuids()
            .map { lookGUIDs: List<String> ->
                Collections.reverse(lookGUIDs)
                lookGUIDs
            }

    override fun isFavoritesEnabled(): Boolean = true
}
