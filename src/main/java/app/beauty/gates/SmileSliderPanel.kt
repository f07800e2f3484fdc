/*
 * Binds the shared beauty slider panel to the smile effect. Unlike the plain panels, it overrides
 * showPayloadPreview to send a paid-feature preview through the edit activity. Strength is read
 * and converted to Float, with negative values shown as 0, and the slider's integer is written
 * back. Opening the panel sends a Smile page-view event.
 */
package app.beauty.gates

import androidx.annotation.MainThread

import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct.PayloadPreviewInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BeautySliderPanel

import analytics.events.FeatureRoomPageView

class SmileSliderPanel: BeautySliderPanel() {

    /**
     * Must be called on the main thread, as the annotation declares; it sends nothing when the
     * purchase, IAP or store checks fail.
     */
    @MainThread
    override fun showPayloadPreview(){
        // offer the preview only if not yet purchased, IAP is available and not in China
        if (!(IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())) {
            // The type, source and back-action tags describe this preview to sendPayloadPreview.
            val packetInfo = PayloadPreviewInfo()
            packetInfo.type = "Smile"
            packetInfo.sourceType = "photoedit_smile"
            packetInfo.backAction = "hide"
            this.getEditActivity().sendPayloadPreview(packetInfo)
        }
    }

    override fun getFeature(): Stylist.Feature{

        return Stylist.getInstance().smileFeature
    }

    override fun getBeautyMode(): BeautyMode{

        return BeautyMode.SMILE
    }

    override fun getStrength(makeupState: MakeupState): Float {

        // For example, a stored -1 becomes 0F.
        return if(makeupState.getSmileStrength() >= 0) makeupState.getSmileStrength().toFloat() else 0F
    }

    override fun setStrength(makeupState: MakeupState, value: Int) {

        makeupState.setSmileStrength(value)
    }

    override fun trackPageView(){

        FeatureRoomPageView(YMKFeatures.EventFeature.Smile).send()
    }
}
