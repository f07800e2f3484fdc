/*
 * Supplies the look list for the look category panel, drawing on looks from both the ALL and LIVE
 * support modes. While the camera is recording, it keeps only the looks that NftUtils reports as
 * non-NFT. The recording state is checked once per load, in the step that handles the loaded list.
 */
package app.look.panel

import com.google.common.collect.ImmutableList

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PanelPager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils

import io.reactivex.Single

/**
 *
 * Look Presenter
 */
class LookCategoryPresenter(panel: PanelPager, cameraCtrl: LiveCameraView) : BaseLookPresenter(panel, cameraCtrl) {

    /**
     * Kept so each load can check whether recording is in progress.
     */
    private val cameraController = cameraCtrl

    /**
     *
     * Loads the looks for the ALL and LIVE support modes
     */
    override fun loadLookCategories(categoryType: LookCategoryUnit.CategoryType?, categoryMetadata: LookCategoryUnit.LookCategory?): Single<List<LookCategoryUnit.LookCategoryItem>> {
        return LookCategoryUnit.getLooks(ImmutableList.of(PanelDataCenter.SupportMode.ALL, PanelDataCenter.SupportMode.LIVE))
                .flatMap { lookIds ->
                    // Filter to exclude NFT looks when is recording
                    if (cameraController.isRecording()) {
                        // Filtering keeps the looks in their original order.
                        val normalLooks = arrayListOf<LookCategoryUnit.LookCategoryItem>()
                        for (look in lookIds) {
                            if (NftUtils.isNonNftLook(look.id)) {
                                normalLooks.add(look)
                            }
                        }
                        Single.just(normalLooks)
                    } else {
                        Single.just(lookIds)
                    }
                }
    }
}
