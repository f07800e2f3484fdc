/*
 * The base of the photo editor's slider panels (reshape and skin retouch). It holds the panel's
 * working copy of the makeup state (edit(), started by prepareEdit from the session's state), whether
 * the user changed it, whether a change is being applied (busy), and the disposables of its work.
 * Subclasses read and write their feature's value in a makeup state and say which beauty mode and
 * engine feature they edit. Once its view exists the panel shows itself (onPanelShown): the sliders
 * take the edit's value, and a slider move writes the value into the edit and has the editor draw
 * it (updatePreview). Panels of a premium feature offer its purchase (showIapPrompt) and show the
 * free uses left in a toast.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import adapters.SelectableAdapter
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editing.session.SessionListener
import app.ui.ActivityHelper
import com.google.common.util.concurrent.ListenableFuture
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.ItemSubType
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.SessionState
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper
import editor.EditViewHost
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import makeupstate.MakeupStateManager
import w.dialogs.BusyIndicatorDialog

abstract class BeautySliderPanel : Fragment() {

    /** When the slider last changed; reset on each change. */
    class SliderTracker {
        var changedAt: Long = 0L
            private set

        fun reset() {
            changedAt = SystemClock.uptimeMillis()
        }
    }

    /**
     * The panel's main slider. By default a user move stores the value in the edit and draws it:
     * while the finger moves without history, and on release as an applied change (applyChanges),
     * after which a premium feature offers its purchase.
     */
    open val seekBarUnit: SeekBarUnit by lazy {
        object : SeekBarUnit.SeekBarListener(requireView()) {
            override fun onSeekBarChanged(progress: Int, fromUser: Boolean, isTracking: Boolean) {
                if (fromUser && canEdit()) {
                    setModified(true)
                    onUserAdjust()
                    applyValue(edit(), progress)
                    if (!isTracking) {
                        applyChanges()
                        showIapPrompt()
                    } else {
                        updatePreview(false, false)
                    }
                }
            }

            override fun isLocked(): Boolean {
                return super.isLocked() || isProcessing()
            }
        }
    }

    /** The slider that sets the strength: seekBarUnit, unless a panel hands out another of its sliders. */
    open fun strengthSeekBar(): SeekBarUnit = seekBarUnit

    val sliderTracker = SliderTracker()

    private val disposables = CompositeDisposable()

    /** The session state that the panel's edit starts from: the open photo's step, or its makeup before the first. */
    private var sessionState: SessionState = StatusManager.getInstance().getSessionManager().getCurrentState()
        ?: SessionState(MakeupStateManager.getLatestMakeupState())

    private var editState: MakeupState? = null

    private var modified = false

    private var busy = false

    /** Whether this panel has counted a free use of its feature. */
    private var freeTrialRecorded = false

    /** True from onPanelShown until the panel's view is gone. */
    var isPanelActive = false
        private set

    /** Whether the sliders take touches: not while a change is being applied. */
    open val isTouchAllowed: Boolean
        get() = !busy

    // The panels name some hooks differently: each such hook is called under its first name, whose
    // body hands on, one way, to the next name, down to the body of the last. A panel overrides the
    // hook under any of its names; a panel that overrides none gets the last one's body.

    open fun getBeautyMode(): BeautyMode = beautyMode()

    open fun beautyMode(): BeautyMode = BeautyMode.UNDEFINED

    /** The engine feature that draws this panel's edit. */
    open fun getFeature(): Stylist.Feature = currentFeature()

    open fun currentFeature(): Stylist.Feature = stylistFeature()

    open fun stylistFeature(): Stylist.Feature = getCurrentFeature()

    open fun getCurrentFeature(): Stylist.Feature = getShineRemovalFeature()

    open fun getShineRemovalFeature(): Stylist.Feature = error("${javaClass.simpleName} names no engine feature")

    /** The feature's value in a makeup state. */
    open fun getMakeupValue(makeupState: MakeupState): Float = currentIntensity(makeupState)

    open fun currentIntensity(makeupState: MakeupState): Float = getLevel(makeupState)

    open fun getLevel(makeupState: MakeupState): Float = strengthOf(makeupState)

    open fun strengthOf(makeupState: MakeupState): Float = getBrowValue(makeupState)

    open fun getBrowValue(makeupState: MakeupState): Float = getStrengthValue(makeupState)

    open fun getStrengthValue(makeupState: MakeupState): Float = getMakeupStrength(makeupState)

    open fun getMakeupStrength(makeupState: MakeupState): Float = getStrength(makeupState)

    open fun getStrength(makeupState: MakeupState): Float = 0f

    /** Writes the feature's value into a makeup state. */
    open fun applyValue(makeupState: MakeupState, value: Int): Unit = applyIntensity(makeupState, value)

    open fun applyIntensity(makeupState: MakeupState, newValue: Int): Unit = setLevel(makeupState, newValue)

    open fun setLevel(makeupState: MakeupState, level: Int): Unit = applyStrength(makeupState, level)

    open fun applyStrength(makeupState: MakeupState, value: Int): Unit = applySliderValue(makeupState, value)

    open fun applySliderValue(makeupState: MakeupState, value: Int): Unit = applyMakeupValue(makeupState, value)

    open fun applyMakeupValue(makeupState: MakeupState, progress: Int): Unit = onStrengthChanged(makeupState, progress)

    open fun onStrengthChanged(makeupState: MakeupState, strength: Int): Unit = setStrength(makeupState, strength)

    open fun setStrength(makeupState: MakeupState, value: Int) {
    }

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

    open fun currentSubType(): ItemSubType = getItemSubType()

    open fun getItemSubType(): ItemSubType {
        return ItemSubType.NONE
    }

    /** Whether two slider values are the same, so a write of the second would change nothing. */
    fun isSameValue(stored: Int, value: Int): Boolean {
        return stored == value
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
    open fun shouldSkipSave(): Boolean = hasNoChanges()

    open fun hasNoChanges(): Boolean = isNotSavedToLook()

    open fun isNotSavedToLook(): Boolean {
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

    /** The slider's last change is loaded (a reshape slider let go): it is applied to the photo. */
    open fun finishLoading() {
        setBusy(false)
        applyChanges()
    }

    open fun setSliderInteractive(enabled: Boolean, showValue: Boolean) {
        seekBarUnit.setEnabled(enabled)
        seekBarUnit.setValueTextVisible(showValue)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.panel_beautifier_slider, container, false)
    }

    /** The panel's view is ready: it shows itself. */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onPanelShown()
        logFeatureEvent()
    }

    /** Hears the editor's undo and redo: the edit follows the step that the session comes back to. */
    private val sessionListener = SessionListener { event ->
        if (event.isValid() && view != null) {
            onSessionStateChanged(event.getSessionState())
        }
    }

    /** The panel came on screen: sliders are set up from the edit, and the editor's undo and redo reach it. */
    open fun onPanelShown(): Unit = initViews()

    open fun initViews(): Unit = onShowPanel()

    open fun onShowPanel(): Unit = initPanel()

    open fun initPanel(): Unit = updateTryoutUi()

    open fun updateTryoutUi(): Unit = initLabels()

    open fun initLabels() {
        isPanelActive = true
        (activity as? host.EditViewHost)?.getViewportController()?.addListener(sessionListener)
        if (getSubItems().isNotEmpty()) {
            subItemAdapter
        }
        updateStatusMode()
        initSliders()
        refreshSliders()
    }

    /** The panel's main area went off screen (another page covers it). */
    open fun onPanelHidden() {
    }

    open fun setPanelHidden(hidden: Boolean) {
        view?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    open fun initSliders() {
    }

    /** Puts the sliders at the edit's values. */
    open fun refreshSliders(): Unit = syncWithEdit()

    open fun syncWithEdit(): Unit = refreshFromEdit()

    open fun refreshFromEdit(): Unit = refreshStrength()

    open fun refreshStrength(): Unit = showSliderValue()

    open fun showSliderValue(): Unit = updateSliderUnits()

    open fun updateSliderUnits() {
        setProgressValue(getCurrentProgress(edit()).toInt())
    }

    open fun setProgressValue(progress: Int) {
        seekBarUnit.setProgress(progress)
    }

    open fun resetSeekBar(): Unit = resetProgress()

    open fun resetProgress(): Unit = resetValueText()

    open fun resetValueText(): Unit = resetEffect()

    open fun resetEffect(): Unit = resetView()

    open fun resetView(): Unit = resetSecondSlider()

    open fun resetSecondSlider() {
        seekBarUnit.setProgress(0)
    }

    /** The panel goes back to untouched: the sliders at 0 and nothing modified. */
    fun resetPanelState() {
        setModified(false)
        resetSeekBar()
    }

    /** Brings what the panel shows (such as the free-use toast) in line with the photo's state. */
    fun refreshPanel(): Unit = refreshFromState()

    open fun refreshFromState(): Unit = refreshUsageVisibility()

    open fun refreshUsageVisibility(): Unit = refreshSliderFromMakeupState()

    open fun refreshSliderFromMakeupState() {
    }

    open fun clearViewCache(): Unit = clearViews()

    open fun clearViews() {
    }

    /** An undo or redo put back an earlier state: the edit starts again from it. */
    open fun onEditRestored() {
        prepareEdit()
    }

    /** The session moved to another state (undo, redo, a look): the edit follows it. */
    open fun onSessionStateChanged(newState: SessionState) {
        sessionState = newState
        prepareEdit()
        refreshSliders()
        refreshPanel()
    }

    /** The editor switched to another beauty mode (feature). */
    open fun onBeautyModeChanged(beautyMode: BeautyMode) {
    }

    /** The editor now edits this panel's beauty mode. */
    open fun updateStatusMode() {
        StatusManager.getInstance().setBeautyMode(getBeautyMode())
    }

    /**
     * Has the editor draw the edit with this panel's feature: with recordHistory the change is kept
     * in the history (so it can be undone), else only the preview is drawn. Busy until it is drawn.
     */
    open fun updatePreview(withBusyIndicator: Boolean, recordHistory: Boolean): ListenableFuture<BeautifierTaskInfo> {
        val builder = if (recordHistory) {
            BeautifierTaskInfo.builder().withHistory().withMakeup().withUndo()
        } else {
            BeautifierTaskInfo.builder().withMakeup()
        }
        val request = Stylist.StyleRequest.StyleRequestBuilder(MakeupState(edit()), builder.build())
            .showBusyIndicator(withBusyIndicator)
            .busyIndicatorText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .feature(getFeature())
            .build()
        setBusy(true)
        sliderTracker.reset()
        return applyStyle(request).also {
            it.addListener({ if (view != null) setBusy(false) }, ContextCompat.getMainExecutor(requireContext()))
        }
    }

    /**
     * The engine draws the request (Stylist.applyStyle). A request that can be undone (kept in the
     * history) makes its makeup the photo's and a new step of the photo's session, which the panel's
     * edit then starts from.
     */
    fun applyStyle(request: Stylist.StyleRequest): ListenableFuture<BeautifierTaskInfo> {
        return Stylist.getInstance().applyStyle(request).also {
            if (request.info.has(BeautifierTaskInfo.Option.UNDO)) {
                it.addListener({
                    MakeupStateManager.getInstance().editCenter.save(request.state)
                    sessionState = StatusManager.getInstance().getSessionManager().getCurrentState() ?: sessionState
                }, ContextCompat.getMainExecutor(requireContext()))
            }
        }
    }

    /**
     * The slider's change is applied to the photo, kept in the history. The first applied change of
     * a premium feature that the user has not bought counts one of its free uses.
     */
    open fun applyChanges() {
        updatePreview(true, true)
        if (!freeTrialRecorded && getMakeupValue(edit()) > 0 && !IAPInfo.getInstance().isPurchased()) {
            freeTrialRecorded = true
            recordFreeTrialUsage()
        }
    }

    /** Counts one free use of the panel's feature (none for a feature without free uses). */
    open fun recordFreeTrialUsage() {
        PremiumFeatureFreeTrialUtils.recordUsage(getBeautyMode())
    }

    /** Offers the paid version when the feature needs it; free features offer nothing. */
    open fun showIapPrompt(): Unit = promptPurchasePreview()

    open fun promptPurchasePreview(): Unit = showIapPreview()

    open fun showIapPreview(): Unit = showFreeTrialPreview()

    open fun showFreeTrialPreview(): Unit = showUpsell()

    open fun showUpsell(): Unit = showPurchasePreview()

    open fun showPurchasePreview(): Unit = showPayloadPreview()

    open fun showPayloadPreview() {
    }

    /** Sends the page-view event of the panel's feature. */
    open fun logFeatureEvent(): Unit = sendFeatureEvent()

    open fun sendFeatureEvent(): Unit = reportEvent()

    open fun reportEvent(): Unit = logBrowReshapeEvent()

    open fun logBrowReshapeEvent(): Unit = trackPageView()

    open fun trackPageView() {
    }

    /** The text that a tap on the free-use toast shows; none by default. */
    open fun getFreeTryMessage(): String = getTryMessage()

    open fun getTryMessage(): String = freeTryMessage()

    open fun freeTryMessage(): String {
        return ""
    }

    /** The id of the feature's tutorial, which the panel's help button opens. */
    open val tutorialId2: String
        get() = TutorialHelper.getTutorialId(getBeautyMode())

    ///////////////////////////////////////////////////////////////////////////
    // The editor that hosts the panel: it shows the purchase previews.

    /** The editor hosting this panel. */
    fun getEditActivity(): EditViewHost {
        return requireActivity() as EditViewHost
    }

    ///////////////////////////////////////////////////////////////////////////
    // The free-use toast: how many free uses of a premium feature are left.

    /** A tap shows getFreeTryMessage(). */
    val freeTrialToastContainer: View by lazy {
        requireView().findViewById<View>(R.id.freeTrialFakeToastContainer).apply {
            setOnClickListener { ActivityHelper.showMessage(activity, getFreeTryMessage()) }
        }
    }

    val freeTrialToastTextView: TextView by lazy {
        requireView().findViewById<TextView>(R.id.freeTrialFakeToastTextView)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sub-items: the parts of the feature (such as a nose's size, length and tip) that the panel
    // lists for the user to pick the one the slider edits.

    /** The panel's sub-items, in the order listed; none for a one-part feature. */
    open fun getSubItems(): List<SelectableAdapter.Item> = subItems()

    open fun subItems(): List<SelectableAdapter.Item> {
        return emptyList()
    }

    /**
     * The list of the sub-items (ReshapeSubItemAdapter.subItemAdapter makes it on first use); null
     * before.
     */
    var subItemList: SelectableAdapter<*, *>? = null
        private set

    /** Lists the sub-items in the view's sub-item list, the first one picked; a tap picks another. */
    fun showSubItems(adapter: SelectableAdapter<*, *>) {
        subItemList = adapter
        adapter.setOnItemClickListener { holder ->
            adapter.setCheckedPosition(holder.bindingAdapterPosition)
            selectSubItem()
            true
        }
        view?.findViewById<RecyclerView>(R.id.subItemRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
        if (adapter.itemCount > 0) {
            adapter.setCheckedPosition(0)
        }
    }

    /** A sub-item was picked: subclasses note which, then the slider shows its value. */
    open fun selectSubItem(): Unit = selectDefaultSubItem()

    open fun selectDefaultSubItem(): Unit = updateSubType()

    open fun updateSubType() {
        updateSlider()
    }

    /** The slider shows the picked sub-item's value, and the editor edits its beauty mode. */
    fun updateSlider() {
        updateStatusMode()
        updateSubItemViews()
        prepareEdit()
        refreshSliders()
        logFeatureEvent()
    }

    /** Redraws the sub-item list (the picked one is marked). */
    open fun updateSubItemViews() {
        subItemList?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        (activity as? host.EditViewHost)?.getViewportController()?.removeListener(sessionListener)
        isPanelActive = false
        subItemList = null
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
