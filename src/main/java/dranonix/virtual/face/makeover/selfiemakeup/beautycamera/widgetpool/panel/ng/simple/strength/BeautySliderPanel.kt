/*
 * The base of the photo editor's slider panels (reshape and skin retouch). It holds the panel's
 * working copy of the makeup state (edit(), started by prepareEdit from the session's state), whether
 * the user changed it, whether a change is being applied (busy), and the disposables of its work.
 * Subclasses read and write their feature's value in a makeup state and say which beauty mode they
 * edit.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.SessionState
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BeautySliderPanel : Fragment() {

    /** When the slider last changed; reset on each change. */
    class SliderTracker {
        var changedAt: Long = 0L
            private set

        fun reset() {
            changedAt = SystemClock.uptimeMillis()
        }
    }

    abstract val seekBarUnit: SeekBarUnit

    val sliderTracker = SliderTracker()

    private val disposables = CompositeDisposable()

    /** The session state that the panel's edit starts from. */
    private var sessionState: SessionState = SessionState(MakeupState())

    private var editState: MakeupState? = null

    private var modified = false

    private var busy = false

    /** True from onPanelShown until the panel's view is gone. */
    var isPanelActive = false
        private set

    /** Whether the sliders take touches: not while a change is being applied. */
    open val isTouchAllowed: Boolean
        get() = !busy

    abstract fun getBeautyMode(): BeautyMode

    /** The feature's value in a makeup state. */
    abstract fun getMakeupValue(makeupState: MakeupState): Float

    /** Writes the feature's value into a makeup state. */
    abstract fun applyValue(makeupState: MakeupState, value: Int)

    /** The panel's working makeup state; prepareEdit starts it when there is none. */
    fun edit(): MakeupState {
        return editState ?: prepareEdit()
    }

    /** Starts the working state afresh from the session's state. */
    open fun prepareEdit(): MakeupState {
        return MakeupState(sessionState.makeupState).also { editState = it }
    }

    open fun getCurrentProgress(makeupState: MakeupState): Float {
        return getMakeupValue(makeupState)
    }

    open fun applyProgressToMakeup(makeupState: MakeupState, progress: Int) {
        applyValue(makeupState, progress)
    }

    open fun currentSubType(): ItemSubType {
        return ItemSubType.NONE
    }

    fun canEdit(): Boolean {
        return isPanelActive && !busy
    }

    fun isModified(): Boolean {
        return modified
    }

    fun setModified(modified: Boolean) {
        this.modified = modified
    }

    /** True when leaving the panel would change nothing. */
    open fun hasNoChanges(): Boolean {
        return !modified
    }

    fun isProcessing(): Boolean {
        return busy
    }

    /** While busy the sliders show their busy dialog and refuse edits. */
    open fun setBusy(busy: Boolean) {
        this.busy = busy
        seekBarUnit.setBusy(busy)
    }

    open fun finishLoading() {
        setBusy(false)
    }

    open fun setSliderInteractive(enabled: Boolean, showValue: Boolean) {
        seekBarUnit.setEnabled(enabled)
        seekBarUnit.setValueTextVisible(showValue)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** The panel came on screen: sliders are set up from the edit. */
    open fun onPanelShown() {
        isPanelActive = true
        initSliders()
        syncWithEdit()
    }

    open fun setPanelHidden(hidden: Boolean) {
        view?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    open fun initSliders() {
    }

    /** Puts the sliders at the edit's values. */
    open fun syncWithEdit() {
        setProgressValue(getCurrentProgress(edit()).toInt())
    }

    open fun setProgressValue(progress: Int) {
        seekBarUnit.setProgress(progress)
    }

    open fun resetProgress() {
        seekBarUnit.setProgress(0)
    }

    open fun refreshPanel() {
    }

    open fun clearViewCache() {
    }

    /** An undo or redo put back an earlier state: the edit starts again from it. */
    open fun onEditRestored() {
        prepareEdit()
    }

    /** The session moved to another state (undo, redo, a look): the edit follows it. */
    open fun onSessionStateChanged(newState: SessionState) {
        sessionState = newState
        prepareEdit()
        syncWithEdit()
    }

    /** Asks for the photo to be drawn again with the edit; the editor's render does it. */
    open fun updatePreview(force: Boolean, isTracking: Boolean) {
    }

    /** Offers the paid version when the feature needs it; free features offer nothing. */
    open fun showIapPrompt() {
    }

    override fun onDestroyView() {
        isPanelActive = false
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /** Whether the user has moved a slider since the editor opened. */
        @JvmStatic
        var userAdjusted = false
            private set

        @JvmStatic
        fun onUserAdjust() {
            userAdjusted = true
        }
    }
}
