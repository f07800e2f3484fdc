/*
 * Drives the face-reshape sliders of a panel from the current makeup edit and turns user slider
 * moves into rendering work. There are two seek bars: a bidirectional one and a plain one. Three
 * mutually exclusive buttons (left, overall, right) choose the part being edited. Choosing one
 * re-reads the edit's progress and refreshes the panel. Tapping the active one collapses the
 * switch into a single label button, and tapping that label expands the switch again. Both seek
 * bar units send user changes to onSliderProgressChanged, which asks the subclass for task info
 * and restores the slider when that work completes. Subclasses supply createTaskInfoSingle and may
 * override applyProgressToMakeup and onBeforeProgressApplied.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.core.DialogBuilder
import app.helpers.ColorResources
import app.helpers.ProgressConverter

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.status.SessionState
import com.pf.common.utility.Log
import com.pf.ymk.model.ItemSubType

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit

import w.dialogs.BusyIndicatorDialog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class ReshapePanel : BeautySliderPanel() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Built on first access from the panel's view; view!! throws if it is read before the view
     * exists, so the units may only be touched after the view is created.
     */
    override val seekBarUnit: SeekBarUnit by lazy { BidirectSeekBarUnit(this, view!!) }

    open val nonBidirectSeekBarUnit: SeekBarUnit by lazy { NonBidirectSeekBarUnit(this, view!!) }

    val panelMainArea: ViewGroup by lazy {
        requireView().findViewById<ViewGroup>(R.id.panel_main_area)
    }

    /**
     * Returned by currentSubType and logged with each slider change; it stays NONE unless a caller
     * assigns it.
     */
    var subType: ItemSubType = ItemSubType.NONE

    val switchButtonContainer: View by lazy {
        requireView().findViewById<View>(R.id.switchButtonContainer)
    }
    /**
     * The click listener is attached only when this lazy property is first read; every activate*
     * call reads all three buttons, so onPanelShown wires them up. Tapping the active button
     * collapses the switch; tapping another one activates it, prepares the edit and reloads its
     * stored progress into both sliders.
     */
    val leftButton: TextView by lazy {
        requireView().findViewById<TextView>(R.id.leftButton).apply {
            setOnClickListener {
                if (leftButton.isActivated) {
                    showSelectedText(leftButton.text)
                } else {
                    activateLeftButton()
                    prepareEdit()
                    applyProgress(getCurrentProgress(edit()))
                    refreshPanel()
                }
            }
        }
    }

    /**
     * Same flow as leftButton, for the overall choice.
     */
    val overallButton: TextView by lazy {
        requireView().findViewById<TextView>(R.id.overallButton).apply {
            setOnClickListener {
                if (overallButton.isActivated) {
                    showSelectedText(overallButton.text)
                } else {
                    activateOverallButton()
                    prepareEdit()
                    applyProgress(getCurrentProgress(edit()))
                    refreshPanel()
                }
            }
        }
    }

    /**
     * Same flow as leftButton, for the right choice.
     */
    val rightButton: TextView by lazy {
        requireView().findViewById<TextView>(R.id.rightButton).apply {
            setOnClickListener {
                if (rightButton.isActivated) {
                    showSelectedText(rightButton.text)
                } else {
                    activateRightButton()
                    prepareEdit()
                    applyProgress(getCurrentProgress(edit()))
                    refreshPanel()
                }
            }
        }
    }

    /**
     * Visible only while the switch is collapsed; a tap widens the background again and brings
     * back the three choices.
     */
    val selectedButton: TextView by lazy {
        requireView().findViewById<TextView>(R.id.selectedButton).apply {
            setOnClickListener {
                expandSwitchButton()
            }
        }
    }

    /**
     * A missing edit counts as default. Even an unchanged edit reports changes when the feature
     * type must be saved to the look.
     */
    override fun hasNoChanges(): Boolean {
        return (edit()?.isDefault() ?: true) && !getBeautyMode().shouldBeSavedToLook()
    }

    /**
     * Shrinks the switch background to a third of its width over 150 ms, e.g. 300 px to 100 px.
     * The choice row is hidden and the label shown at once, so the label appears before the
     * animation ends.
     */
    private fun showSelectedText(label: CharSequence) {
        val background = requireView().findViewById<View>(R.id.switchButtonBackground)
        ValueAnimator.ofInt(background.width, background.width / 3).apply {
            addUpdateListener {
                setBackgroundWidthNarrow(background, it)
            }
            duration = 150
        }.start()
        requireView().findViewById<View>(R.id.extendLayout).visibility = View.GONE
        selectedButton.text = label
        selectedButton.visibility = View.VISIBLE
    }

    /**
     * Reverses showSelectedText by tripling the width, 100 px back to 300 px. The label hides when
     * the animation starts, and the choice row reappears only when it ends, so it never shows over
     * a narrow background.
     */
    private fun expandSwitchButton() {
        val background = requireView().findViewById<View>(R.id.switchButtonBackground)
        ValueAnimator.ofInt(background.width, background.width * 3).apply {
            addUpdateListener {
                setBackgroundWidthWide(background, it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    selectedButton.visibility = View.GONE
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    requireView().findViewById<View>(R.id.extendLayout).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {
                }
            })
            duration = 150
        }.start()
    }

    override fun currentSubType(): ItemSubType {
        return subType
    }

    fun setButtonLabels(leftButtonLabel: Int, overallButtonLabel: Int, rightButtonLabel: Int) {
        leftButton.setText(leftButtonLabel)
        overallButton.setText(overallButtonLabel)
        rightButton.setText(rightButtonLabel)
    }

    /**
     * Each activate* call keeps exactly one button activated and copies its text to
     * selectedButton, so a later collapse shows the right label. It also makes the switch visible
     * again after hideSwitchButton.
     */
    fun activateLeftButton() {
        switchButtonContainer.visibility = View.VISIBLE
        overallButton.isActivated = false
        rightButton.isActivated = false
        leftButton.isActivated = true
        selectedButton.text = leftButton.text
    }

    fun activateOverallButton() {
        switchButtonContainer.visibility = View.VISIBLE
        overallButton.isActivated = true
        rightButton.isActivated = false
        leftButton.isActivated = false
        selectedButton.text = overallButton.text
    }

    fun activateRightButton() {
        switchButtonContainer.visibility = View.VISIBLE
        overallButton.isActivated = false
        rightButton.isActivated = true
        leftButton.isActivated = false
        selectedButton.text = rightButton.text
    }

    fun hideSwitchButton() {
        switchButtonContainer.visibility = View.GONE
    }

    /**
     * Overall is selected before the base class runs its show logic, so every showing starts from
     * the overall part.
     */
    override fun onPanelShown() {
        activateOverallButton()
        super.onPanelShown()
    }

    /**
     * Only the main area is toggled; the panel's root view is left as it is.
     */
    override fun setPanelHidden(hidden: Boolean) {
        panelMainArea.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    open fun onBeforeProgressApplied() {
        //no-op
    }

    /**
     * Ignored unless the user made the change while the panel is active. The panel goes busy, the
     * value goes to the edit, the subclass hook runs, and then task info is loaded. While
     * dragging, loadTaskInfo returns an empty info immediately, so no full task is built on each
     * move.
     */
    fun onSliderProgressChanged(progress: Int, fromUser: Boolean, isTracking: Boolean) {
        if (fromUser && isPanelActive) {
            setBusy(true)
            Log.d("ReshapePanel", "progressChanged, progress: " + progress + ", subtype: " + subType)
            sliderTracker.reset()

            edit().let {
                applyProgressToMakeup(it, progress)
            }

            onBeforeProgressApplied()

            addDisposable(loadTaskInfo(isTracking)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    setSliderInteractive(!isTracking, !isTracking)
                    // Slider interaction comes back only once tracking ends, and finishLoading
                    // runs only for the final, non-tracking change.
                    if (!isTracking) {
                        finishLoading()
                    }
                }, { e ->
                    setBusy(false)
                    // On failure only the busy state is cleared and the error logged; the slider
                    // stays as the user left it.
                    Log.e("ReshapePanel", "progressChanged has exception", e)
                })
            )
        }
    }

    /**
     * Always shows the bidirectional slider. With showSwitch the overall choice is selected;
     * otherwise the whole switch is hidden.
     */
    fun updateButtonState(showSwitch: Boolean) {
        showMainSeekBar()
        if (showSwitch) {
            activateOverallButton()
        } else {
            hideSwitchButton()
        }
    }

    open fun showMainSeekBar() {
        seekBarUnit.setVisibility(View.VISIBLE)
        nonBidirectSeekBarUnit.setVisibility(View.GONE)
    }

    /**
     * Both units are configured before progress is pushed. The makeup then gets the edit's stored
     * progress truncated to Int, e.g. 12.7 becomes 12.
     */
    override fun syncWithEdit() {
        configureSeekBarUnit(seekBarUnit, true)
        configureSeekBarUnit(nonBidirectSeekBarUnit, false)
        getCurrentProgress(edit()).also {
            applyProgress(it)
            applyProgressToMakeup(edit(), it.toInt())
        }
    }

    /**
     * After the base restore, re-prepares the edit, reloads its progress into the sliders and then
     * clears the face data.
     */
    override fun onEditRestored() {
        super.onEditRestored()
        prepareEdit()
        applyProgress(getCurrentProgress(edit()))
        FaceDataUnit.clearFaceData()
    }

    /**
     * Progress is read from the new state's makeup state, while applyProgressToMakeup receives the
     * panel's edit().
     */
    override fun onSessionStateChanged(newState: SessionState) {
        newState.makeupState.also {
            getCurrentProgress(it).also { progress ->
                applyProgress(progress)
                applyProgressToMakeup(edit(), progress.toInt())
            }
        }
    }

    /**
     * Only the bidirectional unit is reset; the plain unit keeps its value.
     */
    override fun resetProgress() {
        seekBarUnit.setProgress(ProgressConverter.toSeekBar(0))
    }

    override fun applyProgressToMakeup(makeupState: MakeupState, progress: Int) {
        applyValue(makeupState, progress)
    }

    /**
     * The bidirectional unit gets the value through ProgressConverter and the plain unit gets it
     * raw. Both truncate first, so 37.9 is applied as 37.
     */
    fun applyProgress(progress: Float) {
        seekBarUnit.setProgress(ProgressConverter.toSeekBar(progress.toInt()))
        nonBidirectSeekBarUnit.setProgress(progress.toInt())
    }

    /**
     * Supplies the full task info, which is used only once a slider change is final.
     */
    abstract fun createTaskInfoSingle(): Single<BeautifierTaskInfo>

    fun loadTaskInfo(isTracking: Boolean): Single<BeautifierTaskInfo> {
        return if (isTracking) {
            Single.just(BeautifierTaskInfo.builder().build())
        } else {
            createTaskInfoSingle()
        }
    }

    /**
     * Every unit gets a processing busy dialog. The bidirectional one also gets the feature colour
     * and a length of 220, while the other is made one-directional. Both are left disabled here.
     */
    fun configureSeekBarUnit(seekBarUnit: SeekBarUnit, enableBidirect: Boolean) {
        seekBarUnit.setBusyDialog(DialogBuilder.of(this)
            .message(BusyIndicatorDialog.Text.PROCESSING.stringResId)
            .build())
        if (enableBidirect) {
            seekBarUnit.setProgressColor(ColorResources.getColor2(R.color.seek_bar_progress_bg_feature_room))
            seekBarUnit.setLength(220)
        } else {
            seekBarUnit.setBidirectional(false)
        }
        seekBarUnit.setEnabled(false)
    }

    private companion object {
        /**
         * requestLayout is needed because changing layoutParams.width alone does not re-measure
         * the view.
         */
        private fun setBackgroundWidthWide(view: View, valueAnimator: ValueAnimator) {
            val params = view.layoutParams
            params.width = valueAnimator.animatedValue as Int
            view.requestLayout()
        }

        private fun setBackgroundWidthNarrow(view: View, valueAnimator: ValueAnimator) {
            val params = view.layoutParams
            params.width = valueAnimator.animatedValue as Int
            view.requestLayout()
        }
    }

}
