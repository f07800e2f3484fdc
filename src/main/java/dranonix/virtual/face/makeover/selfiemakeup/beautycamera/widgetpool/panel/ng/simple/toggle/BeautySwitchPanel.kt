/*
 * Base for beauty panels controlled by a single on/off switch. Subclasses decide whether a
 * MakeupState holds their setting, how that setting is shown on the switch, how the switch value
 * is written back, and what task info the apply uses. When the user toggles, the switch listener
 * stores the value and has the subclass write it into dataEditState. It then applies a style
 * request built from a copy of that state and offers the purchase preview. While the edit view is
 * being touched, a touch listener disables the switch; it is registered on creation and removed
 * when the view is destroyed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.toggle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.SwitchButtonUnit
import app.editing.session.EditingSessionPanel
import app.ui.ActivityHelper
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.google.common.util.concurrent.ListenableFuture
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel
import w.dialogs.BusyIndicatorDialog

abstract class BeautySwitchPanel : EditingSessionPanel() {
    /**
     * Holds the last value reported by the switch listener. It is passed to applyMakeupState as
     * the applyToAllFace flag.
     */
    private var switchOn = false
    abstract val feature: Stylist.Feature
    abstract fun hasMakeupState(makeupState: MakeupState?): Boolean
    abstract val buttonPosition: Int
    abstract fun onNoMakeupState(makeupState: MakeupState?)
    abstract fun onMakeupState(makeupState: MakeupState?)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateTryoutVisibility()
        registerTouchListener()
        // If a setting already exists, it is shown on the switch and followed by the purchase
        // preview. With no setting, the subclass handles the empty state and no preview is
        // offered.
        if (hasMakeupState(dataEditState)) {
            onMakeupState(dataEditState)
            showPurchasePreview()
            return
        }
        onNoMakeupState(dataEditState)
    }

    override fun onImageStateChanged(event: ImageStateChangedEvent) {
        super.onImageStateChanged(event)
        val state = event.getSessionState()
        // Invalid events are ignored. The check below reads the event's own makeup state, but both
        // branches update the panel's dataEditState.
        if (!event.isValid()) {
            return
        }
        if (!hasMakeupState(state.getMakeupState())) {
            onNoMakeupState(dataEditState)
        } else {
            onMakeupState(dataEditState)
        }
    }

    override fun onApply(): ListenableFuture<BeautifierTaskInfo> {
        // Leaves preview mode before the base apply runs.
        dataEditState.setPreviewMode(false)
        return super.onApply()
    }

    abstract fun applyMakeupState(makeupState: MakeupState?, applyToAllFace: Boolean)
    abstract fun buildTaskInfo(): BeautifierTaskInfo
    abstract fun onSkuChanged()

    private val skuListener: SkuPanel.EventListener = object : SkuPanel.EventListenerAdapter() {
        override fun onItemChanged() {
            onSkuChanged()
        }
    }

    override fun getSkuPanelListener(): SkuPanel.EventListener {
        return skuListener
    }

    open val freeTryMessage: String?
        get() = ""

    fun applyChanges() {
        // Builds the request from a copy of dataEditState, so the style work receives a snapshot
        // taken at this moment. The request shows the processing busy indicator and is tagged with
        // the subclass's feature.
        val styleRequest = Stylist.StyleRequest.Builder(
            MakeupState(dataEditState),
            buildTaskInfo()
        )
            .setShowBusyIndicator(true)
            .setBusyIndicatorText(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .setFeature(feature)
            .build()
        applyStyle(styleRequest)
    }

    /**
     * Sets the switch's checked state, not whether the switch can be used.
     */
    open fun setSwitchEnabled(z: Boolean) {
        switchButtonUnit.setChecked(z)
    }

    /**
     * Enables or disables the switch button. The touch listener passes false while the edit view
     * is touched, so the switch cannot be used mid-touch.
     */
    fun setStrength(isOn: Boolean) {
        switchButtonUnit.setEnabled(isOn)
    }

    /**
     * Created on first use. Clicking it shows freeTryMessage, which is empty unless a subclass
     * overrides it.
     */
    val freeTrialToastContainer: LinearLayout by lazy {
        val v = findViewByIdCompat(R.id.freeTrialFakeToastContainer) as LinearLayout
        v.setOnClickListener {
            val message = freeTryMessage
            ActivityHelper.showMessage(activity, message)
        }
        v
    }
    val freeTrialToastTextView: TextView by lazy { findViewByIdCompat(R.id.freeTrialFakeToastTextView) as TextView }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.panel_beautify_switch,
            container,
            false
        )
    }

    inner class EditViewTouchStatusListener : StatusManager.TouchStatusListener {
        override fun onTouchStatusChanged(isTouching: Boolean) {
            setStrength(!isTouching)
        }
    }

    open fun updateTryoutVisibility() {
        val btnTryout = findViewByIdCompat<View>(R.id.editingManualButton)
        // buttonPosition is used as a View visibility constant for the manual button.
        btnTryout.visibility = buttonPosition
    }

    open fun showPurchasePreview() {}
    override fun onDestroyView() {
        // Unregisters before the base teardown, matching the registration made in
        // onActivityCreated.
        unregisterTouchListener()
        super.onDestroyView()
    }

    fun registerTouchListener() {
        StatusManager.getInstance().addTouchStatusListener(editViewTouchListener)
    }

    fun unregisterTouchListener() {
        StatusManager.getInstance().removeTouchStatusListener(editViewTouchListener)
    }

    /**
     * Lazy, so register and unregister both receive the same instance. A new instance would not
     * match the one that was added.
     */
    val editViewTouchListener: EditViewTouchStatusListener by lazy {
        EditViewTouchStatusListener()
    }
    val switchButtonUnit: SwitchButtonUnit by lazy {
        val v = findViewByIdCompat<View>(R.id.unit_switch_button_container)
        SwitchButtonUnitListener(this, v)
    }

    class SwitchButtonUnitListener constructor(
        private val panel: BeautySwitchPanel,
        view: View?
    ) : SwitchButtonUnit(view) {
        /**
         * On each toggle, the new value is stored and written into dataEditState by the subclass
         * before applyChanges runs. The order matters because applyChanges copies that state into
         * the request. The purchase preview is offered last.
         */
        override fun onCheckedChanged(checked: Boolean) {
            YMKApplyBaseEvent.markApplied()
            panel.switchOn = checked
            panel.applyMakeupState(panel.dataEditState, panel.switchOn)
            panel.applyChanges()
            panel.showPurchasePreview()
        }
    }
}
