/*
 * Drives the dark circle strength slider of the photo editor. It maps the slider value onto the
 * dark circle level of the edit makeup state, reapplies the effect, and offers a subscription
 * preview to users without a subscription. The seek bar unit is built lazily from the panel view.
 * Its listener writes the level through setLevel before calling refreshEffect. onShowPanel seeds a
 * default level of 50 when none is set, and refreshFromEdit copies the stored level back to the
 * slider and the value text.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import androidx.annotation.MainThread
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import app.core.DialogBuilder
import kr.ActivityUtils
import analytics.events.FeatureRoomPageView
import w.dialogs.BusyIndicatorDialog

/**
 * Panel of the Dark Circle Removal
 **/
class DarkCircleRemovalPanel : BaseRemovalPanel() {

    /**
     * Created on the first getSeekBarUnit call with getView(), so the first access has to come
     * after the panel view exists.
     */
    private val seekBarUnitLazy: Lazy<SeekBarUnit> = lazy {
        object : SeekBarUnit.SeekBarListener(getView()) {
            override fun onProgressChanged(value: Int) {
                getValueText().text = value.toString()
                super.onProgressChanged(value)
            }

            override fun onProgressEnd(value: Int, fromUser: Boolean, fromJump: Boolean) {
                // Only a user drag on the active panel changes the level. Programmatic progress
                // changes are ignored here.
                if (fromUser && isPanelActive) {
                    setModified(true)

                    BeautySliderPanel.onUserAdjust()

                    setLevel(edit(), value)
                    // A jump passes false as the second argument and also skips the IAP preview
                    // below, so only a real drag ends in a refresh with true followed by the
                    // preview.
                    updatePreview(false, !fromJump)

                    if (!fromJump) {
                        showIapPreview()
                    }
                }
            }

            override fun shouldIntercept(): Boolean {
                // Also blocks slider input while the panel is busy, so a new drag cannot start
                // during processing.
                return super.shouldIntercept() || isBusy()
            }
        }
    }

    override fun resetValueText() {
        super.resetValueText()
        getValueText().text = "0"
    }

    override fun getFeature(): Stylist.Feature {
        return Stylist.getInstance().darkCircleRemovalFeature
    }

    override fun getBeautyMode(): BeautyMode {
        return BeautyMode.DARK_CIRCLE_REMOVAL
    }

    override fun getLevel(makeupState: MakeupState): Float {
        // A negative stored level is read as 0. For example, -1 gives 0.0f and 40 gives 40.0f.
        return (if (makeupState.getDarkCircleLevel() >= 0) makeupState.getDarkCircleLevel() else 0).toFloat()
    }

    public override fun setLevel(makeupState: MakeupState, level: Int) {
        makeupState.setDarkCircleLevel(level)
    }

    override fun logFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.DarkCircle).send()
    }

    override fun updatePreview() {
        if (!ActivityUtils.isFragmentAvailable(this)) {
            return
        }

        if (isColorEnabled()) {
            setColorFilter(null)
        } else {
            // Fill the preview with Color.rgb(253, 145, 131), keeping its alpha
            setColorFilter(LightingColorFilter(Color.BLACK, Color.rgb(253, 145, 131)))
        }
    }

    override fun refreshFromEdit() {
        seekBarUnit.setBusyIndicator(DialogBuilder.from(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .build())
        // Writing the read level back normalizes the state. A stored -1 is read as 0, and then 0
        // is saved and shown.
        val level = getLevel(edit()).toInt()
        seekBarUnit.setProgress(level)
        setLevel(edit(), level)
        getValueText().text = level.toString()
    }

    override fun onShowPanel() {
        // A level of 0 or below counts as unset. It is replaced by 50 before super.onShowPanel
        // runs, so the base show logic already sees the default.
        if (edit().getDarkCircleLevel() <= 0) {
            edit().setDarkCircleLevel(50)
            setModified(true)
        }
        Stylist.setActiveBeautyMode(getBeautyMode())
        super.onShowPanel()
        getSecondSlider().visibility = View.GONE

        getHintText().text = getString(R.string.dark_circle_applied_hint)
    }

    override val seekBarUnit: SeekBarUnit
        get() = seekBarUnitLazy.value

    @MainThread
    override fun showIapPreview() {
        // Subscribers never see the preview. Everyone else sees it only where IAP is supported and
        // the current store is not the China store.
        if (IAPInfo.getInstance().isSubscribed()) {
            return
        }

        if (PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina) {
            val payload = IAPStruct.PayloadPreviewInfo()
            payload.type = "DarkCircle"
            payload.sourceType = "photoedit_dark_circle_panel"
            payload.backAction = "hide"
            getEditActivity().showPayloadPreview(payload)
        }
    }

    companion object
}
