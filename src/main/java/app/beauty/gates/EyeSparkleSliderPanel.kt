/*
 * Binds the shared beauty slider panel to eye sparkle. It supplies the stylist feature and the
 * beauty mode, reads and writes the sparkle strength on a MakeupState, and sends a page-view event
 * for the feature.
 */
package app.beauty.gates

import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BeautySliderPanel

import analytics.events.FeatureRoomPageView

class EyeSparkleSliderPanel : BeautySliderPanel() {

    override fun getFeature(): Stylist.Feature{

       return Stylist.getInstance().eyeSparkleFeature
    }

    override fun getBeautyMode(): BeautyMode{

        return BeautyMode.EYE_SPARKLE
    }

    override fun getStrength(makeupState: MakeupState): Float {

        // A negative stored strength is shown as 0, so -1 becomes 0F.
        return if(makeupState.getEyeSparkleStrength() >= 0) makeupState.getEyeSparkleStrength() else 0F
    }

    override fun setStrength(makeupState: MakeupState, value: Int) {

        // Writes the slider's integer value straight through without clamping.
        makeupState.setEyeSparkleStrength(value)
    }

    override fun trackPageView(){

        FeatureRoomPageView(YMKFeatures.EventFeature.EyeSparkle).send()
    }
}
