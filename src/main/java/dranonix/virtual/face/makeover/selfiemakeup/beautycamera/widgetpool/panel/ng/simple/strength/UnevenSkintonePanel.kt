/*
 * Uneven skintone removal panel with its own seek bar in place of the base slider. The first time
 * the panel opens with no strength set, initViews stores a default strength and flags it as
 * changed before the base setup runs. While the user drags, the listener writes the strength to
 * the edit state and re-applies the effect, and on release it may open the premium preview.
 * valueText mirrors the current strength throughout.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import analytics.events.FeatureRoomPageView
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
import w.dialogs.BusyIndicatorDialog

class UnevenSkintonePanel : BaseRemovalPanel() {
    override fun stylistFeature(): Stylist.Feature {
        return Stylist.getInstance().unevenSkintoneFeature
    }

    override fun beautyMode(): BeautyMode {
        return BeautyMode.UNEVEN_SKINTONE
    }

    override fun strengthOf(makeupState: MakeupState): Float {
        // A negative strength is treated as 0.
        return if (makeupState.getUnevenSkintoneStrength() >= 0) makeupState.getUnevenSkintoneStrength().toFloat() else 0f
    }

    override fun applyStrength(makeupState: MakeupState, value: Int) {
        makeupState.setUnevenSkintoneStrength(value)
    }

    override fun strengthSeekBar(): SeekBarUnit {
        // The lazily built unit below is created on first call and reused after that.
        return seekBarUnit
    }

    override fun resetEffect() {
        super.resetEffect()
        // Keeps the label consistent with the reset strength.
        getValueText().text = "0"
    }

    override fun sendFeatureEvent() {
        FeatureRoomPageView(YMKFeatures.EventFeature.UnevenSkintone).send()
    }

    override fun refreshStrength() {
        // Shows a processing indicator on the seek bar, moves it to the stored strength and writes
        // that value back. This stores a negative value as 0, so -5 becomes 0 and the label shows
        // "0".
        strengthSeekBar().setBusyIndicator(DialogBuilder.of(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build())
        val i = strengthOf(edit()).toInt()
        strengthSeekBar().setProgress(i)
        applyStrength(edit(), i)
        getValueText().text = i.toString()
    }

    override fun initViews() {
        // Start from a default strength when none is set yet
        if (edit().getUnevenSkintoneStrength() <= 0) {
            // A strength of 0 or less, including exactly 0, is replaced with 70, and the panel is
            // marked as changed so the default counts as an edit.
            edit().setUnevenSkintoneStrength(70)
            setModified(true)
        }
        // The current mode is set before the base class builds the views.
        Stylist.setCurrentMode(beautyMode())
        super.initViews()
        getSecondSlider().visibility = View.GONE
        getHintText().text = getString(R.string.uneven_skintone_applied_hint)
    }

    @MainThread
    override fun showFreeTrialPreview() {
        if (!IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina()) {
            val info = IAPStruct.PayloadPreviewInfo()
            info.type = "Uneven"
            info.sourceType = "photoedit_uneven_skintone_panel"
            info.backAction = "hide"
            getEditActivity().showPayloadPreview(info)
        }
    }

    override val seekBarUnit: SeekBarUnit by lazy {
        object : SeekBarUnit.SeekBarListener(view) {
            override fun onProgressChanged(refCount: Int, muteColor: Boolean, onMoving: Boolean) {
                // Acts only when muteColor is true and the effect is ready. refCount becomes the
                // new strength, and the second applyEffect flag is true only once the drag has
                // stopped.
                if (muteColor && canEdit()) {
                    setModified(true)
                    BeautySliderPanel.onUserAdjust()
                    applyStrength(edit(), refCount)
                    updatePreview(false, !onMoving)
                    if (!onMoving) {
                        // The preview appears on release, not on every movement during a drag.
                        showFreeTrialPreview()
                    }
                }
            }

            override fun isLocked(): Boolean {
                // Input stays blocked while an effect is being applied, in addition to any lock
                // from the base class.
                return super.isLocked() || isProcessing()
            }

            override fun onValueChanged(refVal: Int) {
                // The label is updated before the base listener handles the value.
                getValueText().text = refVal.toString()
                super.onValueChanged(refVal)
            }
        }
    }

    companion object {

    }
}
