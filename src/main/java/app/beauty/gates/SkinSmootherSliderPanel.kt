/*
 * Binds the shared beauty slider panel to skin smoothing. It supplies the feature and mode, reads
 * and writes strength on a MakeupState, sends a page-view event, and adds a rule for when the
 * effect stays out of a saved look.
 */
package app.beauty.gates

import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BeautySliderPanel

import analytics.events.FeatureRoomPageView

class SkinSmootherSliderPanel: BeautySliderPanel() {

    override fun getFeature(): Stylist.Feature{

        return Stylist.getInstance().skinSmootherFeature
    }

    override fun getBeautyMode(): BeautyMode{

        return BeautyMode.SKIN_SMOOTHER
    }

    override fun getStrength(makeupState: MakeupState): Float {

        // A negative stored strength reads as 0F.
        return if(makeupState.getSkinSmootherStrength() >= 0) makeupState.getSkinSmootherStrength() else 0F
    }

    override fun setStrength(makeupState: MakeupState, value: Int) {

        makeupState.setSkinSmootherStrength(value)
    }

    override fun trackPageView(){

        FeatureRoomPageView(YMKFeatures.EventFeature.SkinSmoothener).send()
    }

    override fun isNotSavedToLook(): Boolean {
        val makeupState = this.edit()
        // A missing makeup state counts as default, so the result is true only when the state is
        // default and the mode is not flagged to be saved to a look.
        val isZeroValue = makeupState?.isDefault() ?: true
        return (isZeroValue && !this.getBeautyMode().shouldBeSavedToLook())
    }
}
