/*
 * Supplies the camera's look panel with its list of favorites: the GUIDs of favorite makeup-cam
 * looks are mapped to panel items, and the panel reports itself as the favorites panel. When a
 * GUID is a favorite and the makeup cam is enabled, its item is built from stored metadata, and
 * the GUID is dropped if no metadata exists. Otherwise a GUID-only item is used.
 */
package app.norvitix

import app.prefs.LookPrefs
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BasePanel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.NorviTix
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import io.reactivex.Single
import java.util.Collections

class FavoriteLookListPanel(panel: BasePanel, cameraCtrl: CameraController) :
    NorviTix<LookEffectItem.PellaLiaBase>(panel, cameraCtrl) {
    public override fun loadFavoriteLooks(): Single<List<LookEffectItem.PellaLiaBase>> {
        // toLookItems runs in the lambda passed to map, applied to the GUID list from
        // PanelDataCenter.
        return PanelDataCenter.getMakeupCamFavoriteLookGuids().map<List<LookEffectItem.PellaLiaBase>> { lookGUIDs: MutableList<String> -> toLookItems(lookGUIDs) }
    }

    public override fun isFavoritePanel(): Boolean {
        return true
    }

    companion object {
        fun toLookItems(lookGUIDs: MutableList<String>): MutableList<LookEffectItem.PellaLiaBase> {
            Collections.reverse(lookGUIDs)
            val results: MutableList<LookEffectItem.PellaLiaBase> = ArrayList<LookEffectItem.PellaLiaBase>()
            // The setting is read once before the loop, so every GUID is judged against the same
            // value. Items keep the input order, minus any that are skipped.
            val makeupCamEnabled = LookPrefs.isMakeupCamEnabled()
            for (lookGUID in lookGUIDs) {
                if (LookPrefs.isFavoriteLook(lookGUID) and makeupCamEnabled) {
                    // UNKNOWN is the default value and is compared by identity. For example, an
                    // enabled favorite GUID with no stored metadata is left out of the results.
                    val notFound = MakeupItemMetadata.UNKNOWN
                    val metadata = LookPrefs.getMetadata(lookGUID, notFound)
                    if (metadata === notFound) {
                        continue
                    }
                    results.add(LookEffectItem.MetadataPellaLia(metadata))
                } else {
                    results.add(LookEffectItem.GuidPellaLia(lookGUID))
                }
            }
            return results
        }
    }
}
