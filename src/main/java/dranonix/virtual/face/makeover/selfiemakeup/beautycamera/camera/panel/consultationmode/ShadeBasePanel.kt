/*
 * The base of the live camera's shade-finder panels (the foundation tab in shade-finder mode):
 * the panel's SKU unit for its feature, the list of the product's shades (mPaletteAdapter in
 * paletteRecyclerView, the panel's secondary list), and the product info of the shade shown. A
 * subclass inflates its layout into rootView, finds its views (initViews) and builds the live
 * filter of its selection (filter), which applySelection builds off the main thread. Once the
 * views are up, the unit takes its start and createApplyObservable(true) loads the shades.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.IdRes
import androidx.annotation.WorkerThread
import androidx.recyclerview.widget.RecyclerView

import app.core.ProductItemInfoUnit
import app.editing.BaseLiveAdapter
import app.editing.ColorItemAdapter
import app.live.LiveBaseFragment

import com.pf.common.utility.Log
import com.pf.makeupcam.camera.MakeupEffectCtrl
import com.pf.makeupcam.camera.MakeupSettings
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.SkuBeautyMode
import com.torletro.clgpuimage.CLMakeupLiveFilter
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSelection
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class ShadeBasePanel : LiveBaseFragment(), SkuUnit.Listener {
    /** The inflated layout; set by the subclass in onCreateView. */
    @JvmField
    var rootView: View? = null

    /** Built once the panel's views are up. */
    @JvmField
    var mSkuUnit: SkuUnit? = null

    lateinit var paletteRecyclerView: RecyclerView

    /** The product's shades that the panel lists. */
    lateinit var mPaletteAdapter: ColorItemAdapter<*, *, *>

    /** The panel's second list: the shades of mPaletteAdapter. */
    val secondaryAdapter: ColorItemAdapter<*, *, *>
        get() = mPaletteAdapter

    /** The product info of the shade shown; null before the panel is up. */
    val productInfoUnit: ProductItemInfoUnit?
        get() = productInfoLayout

    /** The live filter with the selection applied, or null when nothing is to be shown. */
    @get:WorkerThread
    abstract val filter: CLMakeupLiveFilter?

    /** The position the palette list selects: the unit's selected shade. */
    open val selectedPosition: Int
        get() = mPaletteAdapter.indexOfItem(mSkuUnit!!.getSelectedSkuItem())

    /** Finds the subclass's views; runs before the lists are made. */
    abstract fun initViews()

    /** Loads the shades (and applies the selection when needToApply). */
    abstract fun createApplyObservable(needToApply: Boolean): Completable

    fun <T : View?> findViewById(@IdRes id: Int): T = rootView!!.findViewById<T>(id)

    override fun getBeautyMode(): BeautyMode = BeautyMode.SKIN_TONER

    override fun getScreenName(): String? = null

    override fun getLayoutContainer(): View? = rootView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        val unit = SkuUnit.Builder(this).build()
        mSkuUnit = unit
        addDisposable(
            unit.initialize(TemplateSelection.create(MakeupSettings.getInstance(), beautyMode, null, false))
                .subscribe(
                    { addDisposable(createApplyObservable(true).subscribe()) },
                    { e -> Log.e(TAG, "initialize", e) })
        )
    }

    /** Makes the palette list (again), with no shade in it yet. */
    open fun initRecyclerView() {
        paletteRecyclerView = findViewById(R.id.paletteRecyclerView)
        mPaletteAdapter = OneBrandPaletteAdapter.LivePaletteAdapter(requireActivity(), SkuBeautyMode.FeatureMode.SKIN_TONE)
    }

    /** A click on a shade of the palette list selects it (onPaletteSelected). */
    open fun setupAdapterListeners() {
        mPaletteAdapter.setOnItemClickListener(object : BaseLiveAdapter.ItemClickListener {
            override fun onItemClick(sender: BaseLiveAdapter.ItemViewHolder?): Boolean {
                LiveBaseFragment.logTryoutEventFalse()
                if (sender != null) {
                    onPaletteSelected(sender.adapterPosition)
                }
                return true
            }
        })
    }

    /** The shade at position is chosen: selected, shown and applied. */
    open fun onPaletteSelected(position: Int) {
        mPaletteAdapter.selectPosition(position)
        val item = mPaletteAdapter.getSelectedItem() as ColorItemAdapter.ColorItem
        bindSkuItem(item.skuItem)
        mSkuUnit!!.setSelectedSkuItem(item.skuItem)
        applySelection()
    }

    /** Whether a shade of the palette list is selected. */
    open fun hasSelection(): Boolean = mPaletteAdapter.isValidPosition(mPaletteAdapter.getSelectedPosition())

    /** Takes the feature's effect off the camera and forgets the chosen shade. */
    open fun resetPanel() {
        MakeupEffectCtrl.getInstance().clearEffect(beautyMode)
        mSkuUnit?.setSelectedSkuItem(SkuUnit.SkuItem.NONE)
        if (::mPaletteAdapter.isInitialized) {
            mPaletteAdapter.selectPosition(RecyclerView.NO_POSITION)
        }
        productInfoLayout?.hide()
    }

    /** Builds the filter of the selection off the main thread; the panel state hears once it is applied. */
    fun applySelection() {
        addDisposable(
            Maybe.fromCallable<CLMakeupLiveFilter> { filter }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { defaultSkuPanelState.onEffectApplied() },
                    { e -> Log.e(TAG, "applySelection", e) })
        )
    }

    /** Shows the product info of the shade: its SKU's product, brand and logo. */
    fun bindSkuItem(skuItem: SkuUnit.SkuItem?) {
        if (skuItem == null) {
            return
        }
        productInfoLayout?.loadProduct(skuItem.skuGuid, skuItem.itemGuid)
    }

    /** Shows the logo of the shade's product series, when it has been downloaded. */
    fun bindSeriesId(seriesId: String?) {
        val logoView = productInfoLayout?.seriesLogoView ?: return
        val consultation = QuickLaunchPreferenceHelper.Consultation.isEnabled()
        val path = CustomerLogoFetcher.getSkuSeriesLogoPath(
            if (consultation) CustomerLogoFetcher.SkuSeriesType.CONSULTATION else CustomerLogoFetcher.SkuSeriesType.GENERAL,
            seriesId,
            if (consultation) QuickLaunchPreferenceHelper.Consultation.getSkuSeriesLogoPaths() else PreferenceHelper.getSkuSeriesLogoPaths()
        )
        if (!TextUtils.isEmpty(path)) {
            logoView.setImageURI(Uri.parse(path))
            logoView.visibility = View.VISIBLE
        } else {
            logoView.visibility = View.INVISIBLE
        }
    }

    companion object {
        private const val TAG = "ShadeBasePanel"
    }
}
