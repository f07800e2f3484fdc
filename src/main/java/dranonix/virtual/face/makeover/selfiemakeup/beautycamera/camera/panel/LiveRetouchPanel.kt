/*
 * Builds and runs the live-camera retouch panel: a scrolling menu of face and skin adjustments, a
 * row of left/overall/right detail buttons, and two seek bars that set how strong the chosen
 * effect is. Picking a menu item assigns `currentMode`. That assignment goes through an observable
 * delegate which sends a page-view event and calls `updateUI`, so every mode change (menu tap,
 * detail button, deep-link subtype) ends up in the same refresh path. Seek bar moves write the
 * value into `RetouchHelper` or, for skin smoothing, into the camera's skin smoother. Settings are
 * persisted through `PreferenceHelper`, and a tryout event is sent when the user lifts a finger.
 * Views are found in `onCreateView`, and the seek bars must be initialised before the adapter,
 * because selecting the first item already refreshes them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.editing.BaseLiveAdapter
import app.live.LiveBaseFragment
import app.norvitix.LivePanelListener
import analytics.events.LiveCamFeatureRoomPageView
import app.core.UiStateUtils
import app.helpers.ProgressConverter
import com.pf.common.utility.Log
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKFeatures
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LiveRetouchAdapter.RetouchItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.SkinSmoothSeekBar
import util.StringUtils2
import util.ViewGroupUtils
import io.reactivex.Single
import jr.SingleObservers
import effects.EffectParams
import com.pf.common.android.PackageUtils
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Fragment hosting the retouch panel. `isVideoMode` is mutable because
 * `showVideoModeUI`/`showPhotoModeUI` switch it at runtime, and `currentModeList` is re-evaluated
 * from it on every access.
 */
class LiveRetouchPanel(private var isVideoMode: Boolean) : LiveBaseFragment(), LivePanelListener {

    companion object {
        private const val TAG = "LiveRetouchPanel"
        /**
         * Duration in milliseconds shared by the shrink and expand animations of the detail-button
         * background.
         */
        private const val DETAIL_ADJUST_BUTTON_OVERALL_CENTER_ANIMATION_DURATION = 150L
        /**
         * Sentinel read back from preferences for eye size and face reshape. `readSetting` maps it
         * to 0 before the value reaches `RetouchHelper`.
         */
        private const val DEFAULT_INTENSITY_VALUE = -1000
    }

    /**
     * Which of the three detail buttons is active. It is written before `currentMode` in
     * `selectDetailButton`, and it is saved and restored around item reselection in the
     * show*ModeUI methods so a left/right choice survives a list swap.
     */
    private var currentDetailButton: DetailButton = DetailButton.OVERALL

    private lateinit var panel: View
    private lateinit var recyclerView: RecyclerView

    private lateinit var twoWaySeekBar: SeekBar

    private lateinit var normalSeekBar: SkinSmoothSeekBar

    private lateinit var reshapeSeekBarCenterRegion: View

    private lateinit var seekBarValue: TextView

    private lateinit var retouchDetailButtonsContainer: LinearLayout

    private lateinit var detailAdjustLeftView: TextView
    private lateinit var detailAdjustOverallView: TextView
    private lateinit var detailAdjustRightView: TextView

    private lateinit var liveRetouchAdapter: LiveRetouchAdapter

    /**
     * Skin smoother strength only. Other modes keep their values in `RetouchHelper` keyed by
     * deep-link name; this field is loaded by `readSetting`, written by `setIntensity` and shown
     * by `updateUI` for `SKIN_SMOOTHER`.
     */
    private var intensity: Int = 0

    private lateinit var detailButtonBackground: View
    /**
     * Width in pixels of the background when all three detail buttons are shown. It stays 0 until
     * `onCreateView` reads the dimension, and a third of it is the collapsed width.
     */
    private var detailButtonFullWidth = 0
    /**
     * Single label shown in place of the three detail buttons after the active one is tapped
     * again. Tapping it expands the row back.
     */
    private lateinit var selectedButton: TextView

    /**
     * Views belonging to the one-direction seek bar, shown or hidden as a group by `updateUI`.
     */
    private lateinit var normalSeekBarViews: ViewGroupUtils

    /**
     * Groups the two-way seek bar with its center region so both appear and disappear together.
     */
    private lateinit var twoWaySeekBarViews: ViewGroupUtils

    override fun getBeautyMode(): BeautyMode = currentMode

    override fun isRetouchEnabled(): Boolean = true

    /** The camera that the panel is attached to, as the live camera's controller. */
    private val mCameraUiInterface get() = cameraCtrl as CameraCtrl

    override fun getLayoutContainer(): View? = getViewForTransition()

    override fun getScreenName() = ""

    /**
     * Returns the seek bars to their reset positions: `SKIN_SMOOTHER` gets progress 70 on the
     * normal bar, other modes 0, and the two-way bar gets the progress for value 0. The
     * `isInitialized` checks let this run before `initSeekBars` has looked the bars up.
     */
    override fun onEffectReset() {
        com.pf.common.utility.Log.d(TAG, "onEffectReset():")
        if (::normalSeekBar.isInitialized) {
            normalSeekBar.progress = if (currentMode == BeautyMode.SKIN_SMOOTHER) 70 else 0
        }
        if (::twoWaySeekBar.isInitialized) {
            twoWaySeekBar.progress = ProgressConverter.valueToProgress(0)
        }
    }

    override fun onPanelHidden() { /* no op */
    }

    override fun onPanelShown() {
    }

    /**
     * Property delegate behind `currentMode`. `afterChange` runs after the new value is stored, so
     * `currentMode` already equals `newValue` inside `updateUI`. Re-assigning the same mode does
     * nothing, so no duplicate events or refreshes happen.
     */
    private inner class CurrentModeObserver(initialValue: BeautyMode) : ObservableProperty<BeautyMode>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: BeautyMode, newValue: BeautyMode) {
            if (oldValue != newValue) {
                com.pf.common.utility.Log.d(TAG, "onCurrentModeChanged(): old = $oldValue, new = $newValue")
                LiveCamFeatureRoomPageView(RetouchHelper.getEventFeature(newValue)).send()
                updateUI(oldValue, newValue)
            }
        }
    }

    /**
     * Starts at `UNDEFINED`, so the first real selection always differs and always triggers
     * `updateUI`.
     */
    private val modeDelegate = CurrentModeObserver(BeautyMode.UNDEFINED)

    private var currentMode: BeautyMode by modeDelegate

    /**
     * Key under which `RetouchHelper` stores the intensity of the current mode. It is recomputed
     * on each read, so it follows mode changes.
     */
    private val deepLinkName: String
        get() = RetouchHelper.getDeepLinkName(currentMode)

    /**
     * Full menu used in photo mode, and in video mode when `isFeatureAvailable` is false. It is
     * lazy so that `itemClickListener`, declared further down, is initialised by the time the
     * items are built.
     */
    private val photoModeList by lazy {
        listOf(
            RetouchItem(
                R.string.beautifier_skin_smoothen,
                R.drawable.btn_live_smoother_n,
                BeautyMode.SKIN_SMOOTHER,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_teeth,
                R.drawable.btn_gp_adjust_teeth_n,
                BeautyMode.TEETH_WHITENER,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_face_reshape,
                R.drawable.btn_gp_adjust_face_shaper_n,
                BeautyMode.FACE_RESHAPE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_chin_reshape,
                R.drawable.btn_gp_adjust_chin_shaper_n,
                BeautyMode.CHIN_RESHAPE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_face_width_n,
                BeautyMode.FACE_WIDTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_face_cheekbone,
                R.drawable.btn_gp_adjust_cheekbone_n,
                BeautyMode.FACE_CHEEKBONE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_chin_length,
                R.drawable.btn_gp_adjust_chin_length_n,
                BeautyMode.CHIN_LENGTH,
                itemClickListener
            ),
            RetouchItem(R.string.beautifier_face_jaw, R.drawable.btn_gp_adjust_jaw_n, BeautyMode.FACE_JAW, itemClickListener),
            RetouchItem(
                R.string.beautifier_size,
                R.drawable.btn_gp_adjust_nose_size_n,
                BeautyMode.NOSE_SIZE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_length,
                R.drawable.btn_gp_adjust_nose_length_n,
                BeautyMode.NOSE_LENGTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_bridge,
                R.drawable.btn_gp_adjust_nose_bridge_n,
                BeautyMode.NOSE_BRIDGE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_tip,
                R.drawable.btn_gp_adjust_nose_tip_n,
                BeautyMode.NOSE_TIP,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_nose_width_n,
                BeautyMode.NOSE_WIDTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_wing,
                R.drawable.btn_gp_adjust_nose_wing_n,
                BeautyMode.NOSE_WING,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_size,
                R.drawable.btn_gp_adjust_lip_size_n,
                BeautyMode.LIP_SIZE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_height,
                R.drawable.btn_gp_adjust_lip_height_n,
                BeautyMode.LIP_HEIGHT,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_lip_width_n,
                BeautyMode.LIP_WIDTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_lip_peak_live,
                R.drawable.btn_gp_adjust_lip_peak_n,
                BeautyMode.LIP_PEAK,
                itemClickListener
            ),
            RetouchItem(R.string.beautifier_size, R.drawable.btn_live_eye_size_n, BeautyMode.EYE_SIZE, itemClickListener),
            RetouchItem(
                R.string.beautifier_height,
                R.drawable.btn_gp_adjust_eye_height_n,
                BeautyMode.EYE_HEIGHT,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_eye_width_n,
                BeautyMode.EYE_WIDTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_distance,
                R.drawable.btn_gp_adjust_eye_distance_n,
                BeautyMode.EYE_DISTANCE,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_slant,
                R.drawable.btn_gp_adjust_eye_slant_n,
                BeautyMode.EYE_SLANT,
                itemClickListener
            )
        )
    }

    /**
     * Shorter menu used only when `isVideoMode` and `isFeatureAvailable` both hold. Modes such as
     * `NOSE_SIZE` or `LIP_PEAK` are absent, which is why the show*ModeUI methods fall back to
     * position 0.
     */
    private val videoModeList by lazy {
        listOf(
            RetouchItem(
                R.string.beautifier_skin_smoothen,
                R.drawable.btn_live_smoother_n,
                BeautyMode.SKIN_SMOOTHER,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_teeth,
                R.drawable.btn_gp_adjust_teeth_n,
                BeautyMode.TEETH_WHITENER,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_face_reshape,
                R.drawable.btn_gp_adjust_face_shaper_n,
                BeautyMode.FACE_RESHAPE,
                itemClickListener
            ),
            RetouchItem(R.string.beautifier_face_jaw, R.drawable.btn_gp_adjust_jaw_n, BeautyMode.FACE_JAW, itemClickListener),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_nose_width_n,
                BeautyMode.NOSE_WIDTH,
                itemClickListener
            ),
            RetouchItem(
                R.string.beautifier_width,
                R.drawable.btn_gp_adjust_lip_width_n,
                BeautyMode.LIP_WIDTH,
                itemClickListener
            ),
            RetouchItem(R.string.beautifier_size, R.drawable.btn_live_eye_size_n, BeautyMode.EYE_SIZE, itemClickListener),
            RetouchItem(
                R.string.beautifier_height,
                R.drawable.btn_gp_adjust_eye_height_n,
                BeautyMode.EYE_HEIGHT,
                itemClickListener
            )
        )
    }

    /**
     * Evaluated on every access, so changing `isVideoMode` or the premium state changes which list
     * callers see. The adapter only picks up a new list through `setItems`.
     */
    private val currentModeList: List<RetouchItem>
        get() = if (isVideoMode && isFeatureAvailable()) videoModeList else photoModeList

    /**
     * One shared listener for every menu item; `selectAdapterItem` calls it through
     * `item.clickListener`.
     */
    private val itemClickListener by lazy { ItemClickListener() }

    /**
     * A new bundle can arrive after the adapter exists, so the requested subtype is applied
     * straight away. Before `initAdapter`, `restoreSubType` returns without doing anything and
     * `initAdapter` applies it later.
     */
    override fun setBundle(bundle: Bundle?) {
        super.setBundle(bundle)

        restoreSubType(bundle)
    }

    /**
     * Selects the menu item whose deep-link name matches the bundle's "panel_subtype". A missing
     * bundle or empty subtype selects item 0. It is a no-op until the adapter exists, which is why
     * both `setBundle` and `initAdapter` call it.
     */
    private fun restoreSubType(bundle: Bundle?) {
        if (!::liveRetouchAdapter.isInitialized) {
            return
        }
        val subType = bundle?.getString("panel_subtype", "")
        com.pf.common.utility.Log.d(TAG, "initAdapter(): subType = $subType")
        if (!StringUtils2.isEmpty(subType)) {
            val targetItem: RetouchItem? = currentModeList.firstOrNull {
                val itemMode = RetouchHelper.getDeepLinkName(it.beautyMode)
                itemMode == subType
            }

            com.pf.common.utility.Log.d(TAG, "initAdapter(): targetItem.type = ${targetItem?.beautyMode?.deepLinkType}")
            // An unmatched subtype gives a null `targetItem`, `indexOf` returns -1, and -1 is
            // coerced to 0. For example, a video-mode list asked for a nose-size subtype opens on
            // skin smoothing.
            val index = currentModeList.indexOf(targetItem).coerceAtLeast(0)

            com.pf.common.utility.Log.d(TAG, "initAdapter(): index = $index")
            selectAdapterItem(index)
        } else {
            selectAdapterItem(0)
        }
    }

    /**
     * Ignores taps on the already selected row, so reselecting does not re-run the mode change and
     * scroll. It always returns true.
     */
    private fun onAdapterItemClick(holder: BaseLiveAdapter.ItemViewHolder): Boolean {
        val clickAdapterPosition = holder.adapterPosition
        if (clickAdapterPosition != liveRetouchAdapter.getSelectedPosition()) {
            selectAdapterItem(clickAdapterPosition)
        }
        return true
    }

    /**
     * Three-way choice under a menu item. `RetouchHelper.getDetailMode` turns a button plus the
     * current mode into the concrete mode that is applied.
     */
    enum class DetailButton(private val modeName: String) {
        LEFT("left"), OVERALL("overall"), RIGHT("right");
    }

    /**
     * A second tap on the already active button collapses the row into one label, via
     * `animateDetailButtonText`. The first tap only activates the button. The same pattern applies
     * to the left and overall handlers.
     */
    private fun onRightButtonClick(view: View) {
        if (currentDetailButton == DetailButton.RIGHT) {
            // The lip-height group labels its sides lower/upper instead of right/left, matching
            // the texts set in `updateUI`.
            val string = if (RetouchHelper.getOverallMode(currentMode) == BeautyMode.LIP_HEIGHT) getString(R.string.lower) else getString(R.string.right)
            animateDetailButtonText(string)
        }
        selectDetailButton(DetailButton.RIGHT)
    }

    private fun onLeftButtonClick(view: View) {
        if (currentDetailButton == DetailButton.LEFT) {
            val string = if (RetouchHelper.getOverallMode(currentMode) == BeautyMode.LIP_HEIGHT) getString(R.string.upper) else getString(R.string.left)
            animateDetailButtonText(string)
        }
        selectDetailButton(DetailButton.LEFT)
    }

    private fun onOverallButtonClick(view: View) {
        if (currentDetailButton == DetailButton.OVERALL) {
            val string = getString(R.string.overall)
            animateDetailButtonText(string)
        }
        selectDetailButton(DetailButton.OVERALL)
    }

    override fun onFlingGesture(direction: FlingGestureListener.Direction?) {
    }

    /**
     * Builds a live-cam tryout event, records the value against the given feature, and sends it
     * immediately. The returned event is already sent.
     */
    private fun createTryoutEvent(feature: YMKFeatures.EventFeature, value: Int): YMKTryoutEvent {
        return YMKTryoutEvent(feature, YMKTryoutEvent.Page.LIVE_CAM).also { it ->
            YMKApplyBaseEvent.setFeatureValue(feature, value, it)
            it.prepare().send()
        }
    }

    /**
     * Reached by tapping the two-way bar's center region. It zeroes the current mode's intensity
     * on the bar, in `RetouchHelper` and on the camera, then persists it.
     */
    private fun onResetButtonClick(view: View) {
        applyIntensity(0)
        saveSetting()
    }

    /**
     * Only inflates the layout and finds the menu and detail-button views. The seek bars are
     * looked up later, in `initSeekBars`, from `onActivityCreated`.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        com.pf.common.utility.Log.d(TAG, "onCreateView(): isVideoMode = $isVideoMode")

        panel = inflater.inflate(R.layout.panel_live_retouch, container, false)

        recyclerView = panel.findViewById<RecyclerView>(R.id.retouchMenu).also {
            // With no item animator, selection changes in the menu redraw at once instead of
            // animating.
            it.itemAnimator = null
        }

        detailButtonBackground = panel.findViewById(R.id.detailButtonBackground)
        // Full detail-row width taken from a dimension resource. `updateUI` and
        // `showDetailButtons` restore the background to this width.
        detailButtonFullWidth = resources.getDimension(R.dimen.t186dp).toInt()

        selectedButton = panel.findViewById<TextView>(R.id.detailSelectedButton).also {
            it.setOnClickListener(::onSelectedButtonClick)
            // The collapsed label starts hidden; the three buttons are the initial state.
            it.visibility = View.GONE
        }

        retouchDetailButtonsContainer = panel.findViewById(R.id.retouchDetailButtonsContainer)
        detailAdjustLeftView = panel.findViewById<TextView>(R.id.detailAdjustLeftButton).also { it.setOnClickListener(::onLeftButtonClick) }
        detailAdjustOverallView = panel.findViewById<TextView>(R.id.detailAdjustCenterButton).also { it.setOnClickListener(::onOverallButtonClick) }
        detailAdjustRightView = panel.findViewById<TextView>(R.id.detailAdjustRightButton).also { it.setOnClickListener(::onRightButtonClick) }

        return panel
    }

    /**
     * `readSetting` must run before `initUI`, because `initUI` ends by selecting a mode, and
     * `updateUI` then shows the loaded `intensity` on the skin smoother bar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        com.pf.common.utility.Log.d(TAG, "onActivityCreated():")
        super.onActivityCreated(savedInstanceState)

        readSetting()
        initUI()
    }

    /**
     * Effects are cleared from the camera only when `isFeatureAvailable` holds. Otherwise they
     * stay applied after the panel's view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isFeatureAvailable()) {
            RetouchHelper.clearEffects(mCameraUiInterface)
        }
    }

    /**
     * When `isFeatureAvailable` is false on resume, the menu is rebuilt for the current mode and
     * settings are saved again. If it is true, nothing extra happens.
     */
    override fun onResume() {
        super.onResume()
        if (!isFeatureAvailable()) {
            if (isVideoMode) {
                showVideoModeUI()
            } else {
                showPhotoModeUI()
            }
            saveSetting()
        }
    }

    /**
     * Loads persisted values: skin smoother strength (0 when the feature is stored as disabled),
     * plus eye-size and face-reshape intensities pushed into `RetouchHelper` under their deep-link
     * names.
     */
    fun readSetting() {
        com.pf.common.utility.Log.d(TAG, "readSetting():")
        intensity = if (PreferenceHelper.getLiveSkinSmoothEnabled()) PreferenceHelper.getLiveSkinSmoothIntensity() else 0

        // A stored value equal to `DEFAULT_INTENSITY_VALUE` (-1000) becomes 0, so it never reaches
        // the effect as an intensity.
        val eyeSizeIntensity = PreferenceHelper.getLiveEyeSizeIntensity().let { if (it == DEFAULT_INTENSITY_VALUE) 0 else it }
        val reshapeIntensity = PreferenceHelper.getLiveFaceReshapeIntensity().let { if (it == DEFAULT_INTENSITY_VALUE) 0 else it }
        RetouchHelper.setIntensity(RetouchHelper.getDeepLinkName(BeautyMode.FACE_RESHAPE), reshapeIntensity)
        RetouchHelper.setIntensity(RetouchHelper.getDeepLinkName(BeautyMode.EYE_SIZE), eyeSizeIntensity)
    }

    /**
     * Inverse of `readSetting`. Skin smoothing is stored as enabled exactly when `intensity` > 0,
     * so a value of 0 is saved as disabled. Only eye size and face reshape are written among the
     * `RetouchHelper` values.
     */
    fun writePreferences() {
        PreferenceHelper.setLiveSkinSmoothEnabled(intensity > 0)
        PreferenceHelper.setLiveSkinSmoothIntensity(intensity)

        PreferenceHelper.setLiveEyeSizeIntensity(RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(BeautyMode.EYE_SIZE)))
        PreferenceHelper.setLiveFaceReshapeIntensity(RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(BeautyMode.FACE_RESHAPE)))
    }

    /**
     * Stores the lock state first, then the preferences. It is called on every skin-smoother
     * progress step and when a drag ends.
     */
    fun saveSetting() {
        com.pf.common.utility.Log.d(TAG, "saveSetting():")
        RetouchHelper.saveLockState(isFeatureAvailable())
        writePreferences()
    }

    /**
     * Creates the adapter for the current list, applies any pending subtype, and attaches the
     * adapter. Video mode gets a half-transparent white menu background, photo mode a transparent
     * one.
     */
    fun initAdapter() {
        com.pf.common.utility.Log.d(TAG, "initAdapter():")
        // `activity!!` throws if the fragment is not attached. It is reached from
        // `onActivityCreated`, where an activity exists.
        liveRetouchAdapter = LiveRetouchAdapter(activity!!, currentModeList).also {
            it.setVideoMode(isVideoMode)
            it.setOnItemClickListener(::onAdapterItemClick)
        }

        // Runs as soon as `liveRetouchAdapter` is assigned. This selects a mode, and so triggers
        // `updateUI`, which needs the seek bars from `initSeekBars` to already exist.
        restoreSubType(bundle)

        recyclerView.adapter = liveRetouchAdapter

        recyclerView.background =
            if (isVideoMode) ColorDrawable(Color.parseColor("#7FFFFFFF")) else ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Looks up both seek bars and their shared value label, then installs listeners. Each listener
     * returns early unless the current mode belongs to its bar, so progress set in code on the
     * other bar does not touch the label or the effect.
     */
    fun initSeekBars() {
        com.pf.common.utility.Log.d(TAG, "initSeekBars():")
        seekBarValue = panel.findViewById(R.id.seekBarValue)
        normalSeekBar = panel.findViewById(R.id.skinSmoothSeekBar)
        twoWaySeekBar = panel.findViewById(R.id.reshapeSeekBar)
        reshapeSeekBarCenterRegion = panel.findViewById(R.id.reshapeSeekBarCenterRegion)

        val whiteColor = ContextCompat.getColor(Globals.getInstance().applicationContext, R.color.white)
        SeekBarUnit.setProgressColor(twoWaySeekBar, whiteColor)
        // Two-way bar positions are converted to signed values with `ProgressConverter`, both when
        // reading and when writing.
        twoWaySeekBar.max = 220

        normalSeekBarViews = ViewGroupUtils.of(normalSeekBar)
        twoWaySeekBarViews = ViewGroupUtils.of(twoWaySeekBar, reshapeSeekBarCenterRegion)

        twoWaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Converts the position to a signed intensity and always updates the label. It applies
            // the effect only for user drags, so progress set in code by `updateUI` or
            // `applyIntensity` never re-applies it.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (usesNormalSeekBar(currentMode)) {
                    return
                }
                val intensity = ProgressConverter.progressToValue(progress)
                seekBarValue.text = intensity.toString()
                if (fromUser) {
                    applyIntensity(intensity)
                }
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {
            }

            // On release: persist, show the IAP preview when `isFeatureAvailable` holds, and send
            // a tryout event. The event uses the intensity saved in `RetouchHelper`, not the bar
            // position.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (usesNormalSeekBar(currentMode)) {
                    return
                }
                saveSetting()
                if (isFeatureAvailable()) {
                    (mCameraUiInterface as CameraCtrl).showIapPreview(IAPStruct.PayloadPreviewInfo().also {
                        it.type = "facereshape"
                        it.sourceType = "livecam_reshape_panel"
                        it.backAction = "hide"
                    })
                }
                // The value comes from `RetouchHelper`, which `applyIntensity` updated during the
                // drag.
                applyFeature(RetouchHelper.getEventFeature(currentMode), RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(currentMode)))
            }
        })

        normalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // For the normal bar, progress and value are the same number, so the label shows
            // `progress` directly.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!usesNormalSeekBar(currentMode)) {
                    return
                }
                seekBarValue.text = progress.toString()
                if (fromUser) {
                    // Skin smoothing goes to the camera's skin smoother through `setIntensity`.
                    // The other normal-bar modes (teeth, cheekbone, jaw) build effect params and
                    // store the value under `deepLinkName`.
                    if (currentMode == BeautyMode.SKIN_SMOOTHER) {
                        setIntensity(progress)
                    } else {
                        val cmd = RetouchHelper.createEffectParams(progress, currentMode)
                        RetouchHelper.applyEffect(mCameraUiInterface, currentMode, cmd)
                        RetouchHelper.setIntensity(deepLinkName, progress)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Same release handling as the two-way bar. For skin smoothing the event value is the
            // `intensity` field, since that mode is not stored in `RetouchHelper`.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!usesNormalSeekBar(currentMode)) {
                    return
                }
                saveSetting()
                if (isFeatureAvailable()) {
                    (mCameraUiInterface as CameraCtrl).showIapPreview(IAPStruct.PayloadPreviewInfo().also {
                        it.type = "facereshape"
                        it.sourceType = "livecam_reshape_panel"
                        it.backAction = "hide"
                    })
                }
                if (currentMode == BeautyMode.SKIN_SMOOTHER) {
                    applyFeature(BeautyMode.SKIN_SMOOTHER.eventFeature, intensity)
                } else {
                    applyFeature(RetouchHelper.getEventFeature(currentMode), RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(currentMode)))
                }
            }
        })

        setupCenterRegionClick()
    }

    /**
     * A tap on the two-way bar's center region resets the current mode to 0.
     */
    private fun setupCenterRegionClick() {
        reshapeSeekBarCenterRegion.setOnClickListener(::onResetButtonClick)
    }

    /**
     * Order matters: the adapter's initial selection calls `updateUI`, which reads `seekBarValue`
     * and both seek bars, and those are only set in `initSeekBars`.
     */
    fun initUI() {
        com.pf.common.utility.Log.d(TAG, "initUI():")
        initSeekBars()
        initAdapter()

    }

    interface OnModeSelectedListener {
        fun onModeSelected(mode: BeautyMode)
    }

    /**
     * Handles a menu pick. Assigning `currentMode` sends the page-view event and refreshes the UI
     * through the delegate, and then the overall detail button is selected.
     */
    private inner class ItemClickListener : OnModeSelectedListener {
        override fun onModeSelected(mode: BeautyMode) {
            com.pf.common.utility.Log.d(TAG, "onItemCLickListener(): currentMode = $currentMode, beautyMode = $mode")

            if (mode == currentMode) {
                return
            }

            // Sets the item's mode before `selectDetailButton` maps it to its detail variant. That
            // can cause a second `updateUI` if `getDetailMode` returns a different mode.
            currentMode = mode

            selectDetailButton(DetailButton.OVERALL)
        }
    }

    /**
     * Passes a lambda that creates and sends the tryout event to `Single.fromCallable`, with
     * `CLFlurryAgentHelper.SCHEDULER` handed to `subscribeOn` in the same chain.
     */
    fun applyFeature(feature: YMKFeatures.EventFeature, value: Int) {
        Single.fromCallable { createTryoutEvent(feature, value) }
            .subscribeOn(CLFlurryAgentHelper.SCHEDULER).subscribe(SingleObservers.ignoreResult())
    }

    /**
     * True only for a non-premium user on a build that supports IAP and is not using the China
     * store. It selects the video list, enables IAP previews, and decides effect clearing and the
     * resume rebuild.
     */
    private fun isFeatureAvailable(): Boolean {
        return !IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina
    }

    /**
     * Expands the collapsed label back into the three detail buttons.
     */
    private fun onSelectedButtonClick(view: View) {
        showDetailButtons()
    }

    /**
     * Records the button, switches `currentMode` to the matching detail mode (which may run
     * `updateUI`), then marks exactly one of the three views as activated.
     */
    fun selectDetailButton(detailSelectedButton: DetailButton) {
        currentDetailButton = detailSelectedButton
        // `getDetailMode` receives the current mode, so repeated calls convert from whatever
        // detail mode is active, not from the menu item's own mode.
        currentMode = RetouchHelper.getDetailMode(detailSelectedButton, currentMode)
        when (detailSelectedButton) {
            DetailButton.LEFT -> {
                detailAdjustLeftView.isActivated = true
                detailAdjustOverallView.isActivated = false
                detailAdjustRightView.isActivated = false
            }
            DetailButton.OVERALL -> {
                detailAdjustLeftView.isActivated = false
                detailAdjustOverallView.isActivated = true
                detailAdjustRightView.isActivated = false
            }
            DetailButton.RIGHT -> {
                detailAdjustLeftView.isActivated = false
                detailAdjustOverallView.isActivated = false
                detailAdjustRightView.isActivated = true
            }
        }
    }

    /**
     * Programmatic selection path shared by taps, subtype restore and list swaps: mark the row,
     * run the item's listener as if tapped, then scroll the row to the center. It is the only
     * place the adapter selection and the mode are changed together.
     */
    fun selectAdapterItem(position: Int) {
        liveRetouchAdapter.setSelectedPosition(position)
        val item = liveRetouchAdapter.getItem(position) as RetouchItem
        // Every shown item carries `itemClickListener`, so this ends in
        // `ItemClickListener.onModeSelected`, which returns early if the mode is unchanged.
        item.clickListener.onModeSelected(item.beautyMode)
        UiStateUtils.scrollToCenter(recyclerView, position)
    }

    /**
     * Called by the mode delegate after every real change. It resets the detail row when the
     * overall group changes, shows the seek bar the new mode uses, sets the side labels, and loads
     * the mode's current intensity onto the visible bar.
     */
    fun updateUI(oldMode: BeautyMode, newMode: BeautyMode) {
        val oldModeOtherButtons = RetouchHelper.getOverallMode(oldMode)
        val newModeOtherButtons = RetouchHelper.getOverallMode(newMode)
        // Moving between detail variants of the same group keeps the row as it is (including a
        // collapsed label). Moving to another group hides it and restores the background's full
        // width.
        if (oldModeOtherButtons != newModeOtherButtons) {
            hideDetailButtons()
            detailButtonBackground.layoutParams.width = detailButtonFullWidth
            detailButtonBackground.invalidate()
        }

        (mCameraUiInterface as CameraCtrl).setPanelContainer(getLayoutContainer())

        // visibilities
        if (RetouchHelper.hasDetailButtons(newMode)) {
            // Modes with detail buttons show the expanded row; the collapsed label is left as
            // `hideDetailButtons` or the animations set it.
            retouchDetailButtonsContainer.visibility = View.VISIBLE
            detailButtonBackground.visibility = View.VISIBLE
        } else {
            hideDetailButtons()
        }

        // Exactly one of the two seek bar groups is shown. The visibility checks further down
        // depend on this having happened first.
        if (usesNormalSeekBar(newMode)) {
            normalSeekBarViews.show()

            twoWaySeekBarViews.hide()
        } else {
            normalSeekBarViews.hide()

            twoWaySeekBarViews.show()
        }

        // text setup
        if (RetouchHelper.getOverallMode(currentMode) == BeautyMode.LIP_HEIGHT) {
            // `currentMode` already equals `newMode` here, because the delegate calls this after
            // storing the value.
            detailAdjustLeftView.text = getString(R.string.upper)
            detailAdjustRightView.text = getString(R.string.lower)
        } else {
            detailAdjustLeftView.text = getString(R.string.left)
            detailAdjustRightView.text = getString(R.string.right)
        }

        // A live effect for the mode takes priority when it is `EffectParams`. Other effect types
        // fall back to the value in `RetouchHelper`. With no effect at all the bar shows 0, even
        // if `RetouchHelper` holds a value.
        val value = if (com.pf.makeupcam.camera.EffectManager.getInstance().hasEffect(newMode)) {
            when (val command = com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(newMode)) {
                is EffectParams -> command.value
                else -> RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(newMode))
            }
        } else {
            0 // default
        }

        com.pf.common.utility.Log.d(TAG, "updateUI(): beautyMode = $newMode, intensity = $value")
        // Setting progress here fires the two-way listener with `fromUser` false, which only
        // rewrites the label, so the effect is not re-applied.
        if (twoWaySeekBar.visibility == View.VISIBLE) {
            twoWaySeekBar.progress = ProgressConverter.valueToProgress(value)
            seekBarValue.text = value.toString()
        }

        if (normalSeekBar.visibility == View.VISIBLE) {
            // Skin smoothing shows the `intensity` field and draws the bar's dot. Other normal-bar
            // modes show the looked-up value without the dot.
            if (currentMode == BeautyMode.SKIN_SMOOTHER) {
                seekBarValue.text = intensity.toString()
                normalSeekBar.progress = intensity
                normalSeekBar.setNeedToDrawDot(true)
                normalSeekBar.invalidate()
            } else {
                seekBarValue.text = value.toString()
                normalSeekBar.progress = value
                normalSeekBar.setNeedToDrawDot(false)
                normalSeekBar.invalidate()
            }
        }
    }

    /**
     * Exactly four modes use the one-direction bar: skin smoothing, teeth whitening, cheekbone and
     * jaw. Every other mode, including `UNDEFINED`, uses the two-way bar.
     */
    private fun usesNormalSeekBar(mode: BeautyMode): Boolean {
        return when (mode) {
            BeautyMode.SKIN_SMOOTHER, BeautyMode.TEETH_WHITENER, BeautyMode.FACE_CHEEKBONE, BeautyMode.FACE_JAW -> true
            else -> false
        }
    }

    /**
     * Switches to video mode and reloads the menu, keeping the current selection when its overall
     * mode is still in the list. Otherwise it selects the first item.
     */
    fun showVideoModeUI() {
        com.pf.common.utility.Log.d(TAG, "showVideoModeUI():")
        // Set first, because `currentModeList` just below reads it.
        isVideoMode = true
        liveRetouchAdapter.let {
            it.setItems(currentModeList)
            it.setVideoMode(true)
        }

        recyclerView.requestLayout()
        recyclerView.background = ColorDrawable(Color.parseColor("#7FFFFFFF"))

        // Matches on the overall mode, because menu items hold overall modes while `currentMode`
        // may be a left/right detail mode.
        currentModeList.firstOrNull { it.beautyMode == RetouchHelper.getOverallMode(currentMode) }
            ?.let { buttonInfo ->
                val selected = selectedButton.visibility == View.VISIBLE
                val position = currentModeList.indexOf(buttonInfo).coerceAtLeast(0)
                // Saved before `selectAdapterItem`, whose listener resets the button to `OVERALL`.
                // Re-selecting it afterwards puts back a previous left or right choice.
                val composite = currentDetailButton
                selectAdapterItem(position)
                selectDetailButton(composite)
                // If the row was collapsed to a single label before the swap, the three-button
                // container is hidden again after `selectDetailButton`.
                if (selected) {
                    retouchDetailButtonsContainer.visibility = View.GONE
                }
            } ?: selectAdapterItem(0)
    }

    /**
     * Mirror of `showVideoModeUI` for photo mode, with a transparent menu background; the same
     * selection-preserving steps apply.
     */
    fun showPhotoModeUI() {
        com.pf.common.utility.Log.d(TAG, "showPhotoModeUI():")
        isVideoMode = false
        liveRetouchAdapter.let {
            it.setItems(currentModeList)
            it.setVideoMode(false)
        }

        recyclerView.requestLayout()
        recyclerView.background = ColorDrawable(Color.TRANSPARENT)

        currentModeList.firstOrNull { it.beautyMode == RetouchHelper.getOverallMode(currentMode) }
            ?.let { buttonInfo ->
                val selected = selectedButton.visibility == View.VISIBLE
                val position = currentModeList.indexOf(buttonInfo).coerceAtLeast(0)
                val composite = currentDetailButton
                selectAdapterItem(position)
                selectDetailButton(composite)
                if (selected) {
                    retouchDetailButtonsContainer.visibility = View.GONE
                }
            } ?: selectAdapterItem(0)
    }

    /**
     * Skin smoother path: store the value, persist it, and push it to the camera's skin smoother.
     * The smoother is enabled only for values above 0, so 0 switches it off.
     */
    fun setIntensity(value: Int) {
        intensity = value
        saveSetting()
        mCameraUiInterface.getSession().getFaceConfig().setIntensity(value)
        mCameraUiInterface.getSession().getFaceConfig().setEnabled(value > 0)
    }

    /**
     * Two-way-bar path for the current mode: move the bar, store the value under `deepLinkName`,
     * and apply new effect params to the camera. `percentage` is a signed value, not a bar
     * position.
     */
    private fun applyIntensity(percentage: Int) {
        // Because the change comes from code, the two-way listener sees `fromUser` false and only
        // updates the label, so this does not recurse.
        twoWaySeekBar.progress = ProgressConverter.valueToProgress(percentage)
        RetouchHelper.setIntensity(deepLinkName, percentage)
        val cmd = RetouchHelper.createEffectParams(percentage, currentMode)
        RetouchHelper.applyEffect(mCameraUiInterface, currentMode, cmd)
    }

    /**
     * Applies each animated width to the background. `requestLayout` is needed for the changed
     * layout params to take effect.
     */
    private fun updateDetailButtonWidthShrink(it: ValueAnimator) {
        detailButtonBackground.layoutParams.width = it.animatedValue as Int
        detailButtonBackground.requestLayout()
    }

    private fun updateDetailButtonWidthExpand(it: ValueAnimator) {
        detailButtonBackground.layoutParams.width = it.animatedValue as Int
        detailButtonBackground.requestLayout()
    }

    /**
     * Collapses the detail row into the single label `b`. The background shrinks from its current
     * width to a third of the full width; with a full width of 300 px it ends at 100 px.
     */
    private fun animateDetailButtonText(b: CharSequence) {
        ValueAnimator.ofInt(detailButtonBackground.width, detailButtonFullWidth / 3).also {
            it.duration = DETAIL_ADJUST_BUTTON_OVERALL_CENTER_ANIMATION_DURATION
            it.addUpdateListener(::updateDetailButtonWidthShrink)
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}
                override fun onAnimationEnd(p0: Animator?) {}
                override fun onAnimationCancel(p0: Animator?) {}

                // The swap to the label happens when the shrink starts, not when it ends, so the
                // three buttons never sit over a narrowing background.
                override fun onAnimationStart(p0: Animator?) {
                    retouchDetailButtonsContainer.visibility = View.GONE

                    selectedButton.text = b
                    selectedButton.visibility = View.VISIBLE

                    detailButtonBackground.visibility = View.VISIBLE
                }

            })
        }.start()
    }

    /**
     * Returns null when the fragment has no view yet or it has been destroyed.
     */
    override fun getViewForTransition(): View? {
        Log.d(TAG, "getViewForTransition():")
        return view?.findViewById(R.id.transitionContainer)
    }

    /**
     * Opposite of `animateDetailButtonText`: hides the label at the start and grows the background
     * back to full width.
     */
    private fun showDetailButtons() {
        ValueAnimator.ofInt(detailButtonBackground.width, detailButtonFullWidth).also {
            it.duration = DETAIL_ADJUST_BUTTON_OVERALL_CENTER_ANIMATION_DURATION
            it.addUpdateListener(::updateDetailButtonWidthExpand)
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}
                // The three buttons appear only after the background reaches full width.
                override fun onAnimationEnd(p0: Animator?) {
                    retouchDetailButtonsContainer.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(p0: Animator?) {}

                override fun onAnimationStart(p0: Animator?) {
                    selectedButton.visibility = View.GONE
                    detailButtonBackground.visibility = View.VISIBLE
                }

            })
        }.start()
    }

    /**
     * Hides both forms of the detail row, for modes without detail buttons or on a change of
     * group.
     */
    private fun hideDetailButtons() {
        selectedButton.visibility = View.GONE
        retouchDetailButtonsContainer.visibility = View.GONE
        // `INVISIBLE` rather than `GONE` keeps the background's layout space while it is hidden.
        detailButtonBackground.visibility = View.INVISIBLE
    }
}
