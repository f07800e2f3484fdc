/*
 * Drives a shade-finder makeup panel that splits one product's shades into a "matched" list and a
 * "more shades" list, and applies the chosen shade to the live camera filter. Applying the panel
 * clears product info, rebuilds both adapters, and then builds a map from item GUID to matched
 * categories on a computation thread. On the main thread the matched palettes move into the shade
 * menu adapter, and the rest stay in the palette adapter. After that, tab visibility, selection
 * and the optional apply run in that order. The shared selection state lives in the adapters and
 * in mSkuUnit's selected SKU item, which the filter getter later reads on a worker thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper

import androidx.annotation.WorkerThread
import androidx.recyclerview.widget.RecyclerView

import app.editing.BaseLiveAdapter
import app.editing.ColorItemAdapter
import app.editing.ColorItemAdapter.ColorItem
import appcontext.AppContextProvider
import cache.MemoryCacheUtils
import app.live.LiveBaseFragment
import transform.ImageScaleTransform
import app.core.UiStateUtils
import util.CollectionUtils
import util.DimenUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torletro.clgpuimage.CLMakeupLiveFilter
import com.pf.common.utility.Log
import com.pf.ymk.model.YMKPrimitiveData

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKShadeFinderMatchedEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit.FeatureTab
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds two color adapters, one per tab, and a tab unit that chooses which one drives the
 * selection. Most lookups pick shadeMenuPaletteAdapter when the tab index is 0 and mPaletteAdapter
 * otherwise.
 */
class OneBrandShadeFinderPanel : ShadeBasePanel() {
    private lateinit var skuSeriesImage: ImageView
    private lateinit var userSkinToneContainer: View
    private lateinit var whiteLiner: View
    private lateinit var userSkinToneView: View

    private lateinit var categoryFlipper: ViewFlipper
    private lateinit var shadeFinderTab: ShadeFinderTab
    private lateinit var shadeMenuRecyclerView: RecyclerView
    /**
     * Replaced with a new instance on every initRecyclerView call, so listeners and item actions
     * must be attached again after each rebuild.
     */
    private lateinit var shadeMenuPaletteAdapter: ColorItemAdapter<*, *, *>

    private lateinit var itemActionUnit: ItemActionUnit

    /**
     * Carries the SKU's palettes together with the matched-category map, so both reach the
     * main-thread callback as one value.
     */
    private class RecommendedResult internal constructor(
        internal val paletteHolders: MutableList<SkuUnit.SkuItem>,
        internal val itemGuidToCategories: Map<String, List<ShadeFinderUtils.ShadeFinderCategory>>
    )

    /**
     * Two-tab unit whose tab order fixes the indices: 0 is the matched tab and 1 is the
     * more-shades tab. The constructor needs a root view that contains R.id.selectedTab, otherwise
     * the non-null assertion throws. Each tab forwards its selection to an abstract hook, so the
     * owning panel decides what a switch does.
     */
    abstract class ShadeFinderTab(rootView: View?) :
        FeatureTabUnit(rootView) {
        private val selectedTabView: View

        init {
            selectedTabView = rootView?.findViewById<View>(R.id.selectedTab)!!
        }

        val matchedColorTab: MatchedColorTab = object : MatchedColorTab() {
            override fun onSelected(view: View, position: Int, fromUser: Boolean) {
                this@ShadeFinderTab.onMatchedTabSelected(view, position, fromUser)
            }
        }
        val moreShadesColorTab: MoreShadesColorTab = object : MoreShadesColorTab() {
            override fun onSelected(view: View, position: Int, fromUser: Boolean) {
                this@ShadeFinderTab.onMoreShadesTabSelected(view, position, fromUser)
            }
        }

        override fun getTabs(): List<FeatureTab> = java.util.Arrays.asList(
            matchedColorTab, moreShadesColorTab
        )

        abstract fun onMatchedTabSelected(view: View, position: Int, fromUser: Boolean)

        abstract fun onMoreShadesTabSelected(view: View, position: Int, fromUser: Boolean)

        fun setSelectedTabVisibility(visibility: Int) {
            selectedTabView.setVisibility(visibility)
        }

        abstract class MatchedColorTab :
            FeatureTab(R.id.room_tab_matched_color) {
            override fun getTitle(): String {
                return DimenUtils.getString(
                    R.string.shade_finder_color_tab_matched
                )
            }
        }

        abstract class MoreShadesColorTab :
            FeatureTab(R.id.room_tab_more_shades_color) {
            override fun getTitle(): String {
                return DimenUtils.getString(
                    R.string.shade_finder_color_tab_discover_more_shades
                )
            }
        }
    }

    /**
     * Splits all palettes between the two adapters. Example: palettes [A, B, C] with map {B:
     * [BEST_MATCH], C: [x]} give a shade menu of [B, C] and leaves [A] in the palette adapter. The
     * matched list follows the map's iteration order, and a GUID with no matching palette is
     * skipped. The event's matched count is the map size, not the number of palettes found.
     */
    private fun onRecommendedProductsLoaded(
        shadePaletteHolders: MutableList<SkuUnit.SkuItem>,
        afterInitRecyclerView: Runnable,
        result: RecommendedResult
    ) {
        val itemGuidToCategories = result.itemGuidToCategories
        val paletteHolders = result.paletteHolders

        Log.debug(
            TAG, "[getRecommendedProducts] onSuccess. itemGuidToCategories size " +
                    itemGuidToCategories.size
        )

        val event = YMKShadeFinderMatchedEvent.MatchedEvent(
            if (!CollectionUtils.isEmpty(itemGuidToCategories)) YMKShadeFinderMatchedEvent.Operation.MATCHED_SHOW else YMKShadeFinderMatchedEvent.Operation.NO_MATCHED_SHOW
        )
        event.setMatchedCount(itemGuidToCategories.size)
        event.setColorHex(this.colorHex)

        // Each GUID adds one category entry to the event per category, and adds at most one
        // palette to the matched list, because contains() blocks duplicates.
        for ((itemGuid, categories) in itemGuidToCategories) {
            for (category in categories) {
                YMKShadeFinderMatchedEvent.addCategory(event, category, itemGuid)
            }

            val paletteHolder = paletteHolders.firstOrNull { it.itemGuid == itemGuid }
            if (paletteHolder != null && !shadePaletteHolders.contains(paletteHolder)) {
                shadePaletteHolders.add(paletteHolder)
            }
        }
        event.send()

        // Removing the matched palettes here keeps any shade from appearing in both tabs.
        paletteHolders.removeAll(shadePaletteHolders)

        shadeMenuPaletteAdapter.setItems(shadePaletteHolders)
        mPaletteAdapter.setItems(paletteHolders)

        // Adapters are attached to their recycler views before listeners are set, and the callback
        // runs last because it reads the filled adapters.
        shadeMenuRecyclerView.setAdapter(shadeMenuPaletteAdapter)
        paletteRecyclerView.setAdapter(mPaletteAdapter)

        this.setupAdapterListeners()

        afterInitRecyclerView.run()
    }

    // Hex form of the pantone color, computed on first use.
    private var colorHex = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "#" + Integer.toHexString(getPantoneColor() and 0xffffff)
            }
            return field
        }

    private fun onRecommendedProductsFailed(throwable: Throwable) {
        Log.error(TAG, "[getRecommendedProducts] failed.", throwable)
    }

    /**
     * Runs after the recommended products load. It can first switch to the more-shades tab, then
     * restores the selection in whichever adapter is active. Only a position above 0 binds a
     * product and shows its image. A valid position of 0 still lets the apply step run when
     * needToApply is set.
     */
    private fun onShadeTabSelected(needToApply: Boolean) {
        updateTabVisibility()
        syncSelectedPosition()

        val adapter =
            if (shadeFinderTab.selectedIndex == 0) shadeMenuPaletteAdapter else this.mPaletteAdapter
        if (adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
            if (adapter.getSelectedPosition() > 0) {
                var item: ColorItem
                item = adapter.selectedItem as ColorItem
                this.bindSkuItem(item.skuItem)
                this.showProductImage()
            }
            if (needToApply) {
                this.applySelection()
            }
        }
    }

    /**
     * Clears the old adapters before initRecyclerView replaces them. The item action policy is
     * then attached to the new instances, and the asynchronous load starts last.
     */
    private fun initAndLoad(afterInitRecyclerView: Runnable) {
        this.resetAdapters()
        this.initRecyclerView()

        itemActionUnit = ItemActionUnit(this.mSkuUnit!!.itemActionPolicy)
        itemActionUnit.attachDefault(this.mPaletteAdapter)
        itemActionUnit.attachDefault(shadeMenuPaletteAdapter)

        this.loadRecommendedProducts(afterInitRecyclerView)
    }

    private fun resetAdapters() {
        secondaryAdapter.setItems(emptyList<SkuUnit.SkuItem>())
        shadeMenuPaletteAdapter.setItems(emptyList<SkuUnit.SkuItem>())
    }

    /**
     * Pushes the computed selectedPosition into the active adapter, or just refreshes it when the
     * result is -1. It then mirrors any valid selection into mSkuUnit so that later applies use
     * the same SKU item.
     */
    private fun syncSelectedPosition() {
        val adapter =
            (if (shadeFinderTab.selectedIndex == 0) shadeMenuPaletteAdapter else this.mPaletteAdapter) ?: return
        val position = selectedPosition
        if (position > -1) {
            adapter.selectPosition(position)
        } else {
            adapter.refresh()
        }
        val recyclerView =
            if (shadeFinderTab.selectedIndex == 0) shadeMenuRecyclerView else paletteRecyclerView
        UiStateUtils.smoothScrollToPosition(recyclerView, position)

        if (adapter.isValidPosition(adapter.getSelectedPosition())) {
            val item = adapter.selectedItem as ColorItem
            mSkuUnit!!.setSelectedSkuItem(item.skuItem)
        }
    }

    private fun findProductImage() {
        skuSeriesImage = findViewById(R.id.skuSeriesImage)
    }

    /**
     * The skin tone swatch and liner are only made visible, and colored with the pantone color,
     * when skin tone detection is enabled. Otherwise they keep their layout visibility.
     */
    private fun findSkinToneViews() {
        userSkinToneContainer = findViewById(R.id.userSkinToneContainer)
        whiteLiner = findViewById(R.id.whiteLiner)
        userSkinToneView = findViewById(R.id.userSkinToneView)
        if (ConsultationModeUnit.getSetting().isEnableDetectSkinToneInLiveCam) {
            userSkinToneContainer.setVisibility(View.VISIBLE)
            whiteLiner.setVisibility(View.VISIBLE)
            userSkinToneView.setBackgroundColor(getPantoneColor())
        }
    }

    /**
     * Selects and scrolls in the shade menu, then refreshes secondaryAdapter so that its row state
     * is redrawn. It then binds the SKU item and series, loads the product image, records the
     * selection in mSkuUnit and applies it. skuItem must be non-null here.
     */
    private fun onShadeSelected(position: Int) {
        shadeMenuPaletteAdapter.selectPosition(position)
        UiStateUtils.scrollToPosition(shadeMenuRecyclerView, position)
        this.secondaryAdapter.refresh()

        val item = shadeMenuPaletteAdapter.selectedItem as ColorItem
        val skuItem = item.skuItem
        this.bindSkuItem(skuItem)
        this.bindSeriesId(skuItem!!.seriesId)
        this.showProductImage()
        mSkuUnit!!.setSelectedSkuItem(skuItem)
        this.applySelection()
    }

    /**
     * Called at the start of every apply, so product info and the image from the previous SKU do
     * not show while the new data loads.
     */
    private fun clearCachedState() {
        productInfoUnit!!.reset()
        hideProductImage()
    }

    //=== Override Template methods ====
    public override fun resetPanel() {
        super.resetPanel()
        this.resetSelection()
        hideProductImage()
    }

    /**
     * Position 0 is selected only when it is not already selected, which avoids a redundant
     * selection and refresh.
     */
    fun resetSelection() {
        if (shadeMenuPaletteAdapter.getSelectedPosition() != 0) {
            shadeMenuPaletteAdapter.selectPosition(0)
        }
        if (this.secondaryAdapter.getSelectedPosition() != 0) {
            this.secondaryAdapter.selectPosition(0)
        }
    }

    /**
     * setupTabs must run after the views are found, and it must run before anything reads
     * shadeFinderTab.selectedIndex.
     */
    override fun initViews() {
        findProductImage()
        findSkinToneViews()
        setupTabs()
        initRecyclerView()
    }

    /**
     * Returns early when the fragment has no activity. The image view becomes visible only once
     * the bitmap is ready. Both listener callbacks return false, so Glide still delivers the
     * result to skuSeriesImage. The bitmap is scaled by 0.75 and decoded as ARGB_8888.
     */
    fun showProductImage() {
        Log.debug(TAG, "[showProductImage] activity: $activity")

        if (this.activity == null) {
            return
        }

        val skuInfo = this.mSkuUnit!!.getSkuInfo()
        val mode = this.mSkuUnit!!.getFeatureMode()

        Glide.with(AppContextProvider.getContext())
            .asBitmap()
            .load(ShadeFinderUtils.getProductImageUrl(skuInfo, mode))
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.debug(TAG, "onResourceReady")
                    skuSeriesImage.setVisibility(View.VISIBLE)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.error(TAG, "onLoadFailed: ", e)
                    return false
                }
            })

            .apply(
                RequestOptions()
                    .transform(ImageScaleTransform(0.75))
                    .format(DecodeFormat.PREFER_ARGB_8888)
            )
            .into(skuSeriesImage)
    }

    /**
     * Uses GONE, so the image takes no layout space until showProductImage succeeds again.
     */
    fun hideProductImage() {
        skuSeriesImage.setVisibility(View.GONE)
    }

    /**
     * Both tab hooks switch the flipper to the tab's index and show product info. The unit is
     * attached before the matched tab is selected as the initial tab.
     */
    private fun setupTabs() {
        categoryFlipper = findViewById(R.id.categoryFlipper)

        shadeFinderTab = object : ShadeFinderTab(view) {
            override fun onMatchedTabSelected(view: View, position: Int, fromUser: Boolean) {
                categoryFlipper.setDisplayedChild(position)
                productInfoUnit!!.show()
            }

            override fun onMoreShadesTabSelected(view: View, position: Int, fromUser: Boolean) {
                categoryFlipper.setDisplayedChild(position)
                productInfoUnit!!.show()
            }
        }
        shadeFinderTab.init()
        shadeFinderTab.setSelectedTabVisibility(View.VISIBLE)
        this.selectTab(shadeFinderTab.matchedColorTab)
    }

    private fun selectTab(tab: FeatureTab) {
        shadeFinderTab.select(tab)
    }

    private fun setTabVisible(visible: Boolean) {
        shadeFinderTab.setSelectedTabVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * When the shade menu holds at most one item, the panel falls back to the more-shades tab and
     * hides the tab selector, because there is no matched shade to show.
     */
    private fun updateTabVisibility() {
        if (shadeMenuPaletteAdapter.getItemCount() > 1) {
            setTabVisible(true)
        } else {
            selectTab(shadeFinderTab.moreShadesColorTab)
            setTabVisible(false)
        }
    }

    /**
     * Looks up the BEST_MATCH item GUID for the current SKU in the active adapter. If it is
     * missing or not found, the getter falls back to the index of mSkuUnit's selected item. Any
     * result of 0 or below becomes 1 when the adapter has a position 1. Example: with no match and
     * no selection the index is -1, so it becomes 1 if the list has at least two items. With a
     * one-item list it can still return -1 or 0.
     */
    public override val selectedPosition: Int
        get() {
            val adapter =
                if (shadeFinderTab.selectedIndex == 0) shadeMenuPaletteAdapter else this.mPaletteAdapter

            val sku = mSkuUnit!!.skuMetadata
            val bestMatchItemGuid = ShadeFinderUtils.findItemGuid(
                sku!!.skuGuid,
                ShadeFinderUtils.ShadeFinderCategory.BEST_MATCH
            )

            var index = -1
            if (adapter != null) {
                index = if (!TextUtils.isEmpty(bestMatchItemGuid)) {
                    val position = (adapter.findPositionBySkuId(bestMatchItemGuid))
                    if (position != RecyclerView.NO_POSITION) {
                        position
                    } else {
                        (adapter.indexOfItem(mSkuUnit!!.getSelectedSkuItem()))
                    }
                } else {
                    (adapter.indexOfItem(mSkuUnit!!.getSelectedSkuItem()))
                }
            }
            if (index <= 0 && adapter.isValidPosition(1)) {
                index = 1
            }
            return index
        }

    /**
     * Mirrors onShadeSelected for the more-shades list. Refreshing the shade menu adapter redraws
     * its rows after the selection moves to the other list.
     */
    override fun onPaletteSelected(position: Int) {
        mPaletteAdapter.selectPosition(position)
        UiStateUtils.scrollToPosition(paletteRecyclerView, position)
        shadeMenuPaletteAdapter.refresh()

        val item = mPaletteAdapter.getSelectedItem() as ColorItem
        val skuItem = item.skuItem
        this.bindSkuItem(skuItem)
        this.bindSeriesId(skuItem!!.seriesId)
        this.showProductImage()
        mSkuUnit!!.setSelectedSkuItem(skuItem)
        this.applySelection()
    }

    /**
     * Must be called again after each initRecyclerView, because the shade menu adapter is a new
     * instance. COLOR rows apply the clicked shade, and NONE rows reset the whole panel.
     */
    override fun setupAdapterListeners() {
        super.setupAdapterListeners()
        shadeMenuPaletteAdapter.setOnItemClickListener(
            OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.COLOR.ordinal,
            object : BaseLiveAdapter.ItemClickListener {
                override fun onItemClick(sender: BaseLiveAdapter.ItemViewHolder?): Boolean {
                    LiveBaseFragment.logTryoutEventFalse()
                    if (sender != null) {
                        onShadeSelected(sender.adapterPosition)
                    }
                    return true
                }
            })
        shadeMenuPaletteAdapter.setOnItemClickListener(
            OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.NONE.ordinal,
            object : BaseLiveAdapter.ItemClickListener {
                override fun onItemClick(sender: BaseLiveAdapter.ItemViewHolder?): Boolean {
                    LiveBaseFragment.logTryoutEventFalse()
                    // Select the "None" item before resetting the panel.
                    if (sender != null) {
                        shadeMenuPaletteAdapter.selectPosition(sender.adapterPosition)
                    }
                    resetPanel()
                    return true
                }
            })
    }

    /**
     * Creates a fresh shade menu adapter each time, which drops its items, selection and
     * listeners.
     */
    override fun initRecyclerView() {
        super.initRecyclerView()
        shadeMenuRecyclerView = findViewById(R.id.shadeMenuRecyclerView)
        shadeMenuPaletteAdapter = OneBrandPaletteAdapter.ShadeFinderPaletteAdapter(activity!!)
    }

    /**
     * Completes at once. The actual load and the optional apply happen later, when the recommended
     * products arrive on the main thread.
     */
    override fun createApplyObservable(needToApply: Boolean): Completable {
        clearCachedState()
        this.selectTab(shadeFinderTab.matchedColorTab)
        initAndLoad(Runnable { this.onShadeTabSelected(needToApply) })
        return Completable.complete()
    }

    @get:WorkerThread
    override val filter: CLMakeupLiveFilter?
        get() {
            MemoryCacheUtils.clearMemoryCache()
            val filterHolder = cameraCtrl!!.applyEffectCtrl!!.filterHolder
            val filter = filterHolder.filter
            if (filter != null && this.hasSelection()) {
                val paletteId = this.mSkuUnit!!.getSelectedSkuItem()!!.paletteId
                // The palette ID chooses which adapter supplies the tryout data.
                val adapter = this.getPaletteAdapterFor(paletteId)
                val eyeBrowDataSet: YMKPrimitiveData.EyebrowDataSet? = LiveBaseFragment.getFirstTryoutData(
                    this.mSkuUnit,
                    this.beautyMode,
                    adapter
                )
                if (eyeBrowDataSet == null) {
                    CameraBasePanel.clearEffect(
                        cameraCtrl!!,
                        this.beautyMode
                    )
                    return null
                }
                val request = cameraCtrl!!.applyEffectCtrl!!.newRequest()
                    .withBeautyMode(this.beautyMode)
                    .setPatternGuid("")
                    .setPaletteGuid(paletteId)
                    .withDataSets(listOf(eyeBrowDataSet))
                PanelDataCenter.saveEffectSetting(
                    this.beautyMode,
                    request.getSetting(0)
                )
                val task = request.build()
                try {
                    cameraCtrl!!.applyEffectCtrl!!.apply(task).get()
                } catch (e: Throwable) {
                    Log.error(TAG, "", e)
                    return null
                }
                return filter
            } else {
                return null
            }
        }

    /**
     * True when either list has a valid selected position.
     */
    override fun hasSelection(): Boolean {
        return shadeMenuPaletteAdapter.isValidPosition(shadeMenuPaletteAdapter.getSelectedPosition()) || this.mPaletteAdapter.isValidPosition(
            this.mPaletteAdapter.getSelectedPosition()
        )
    }

    /**
     * The category map is built and the palettes are read on a computation thread. The result is
     * delivered on the main thread, and the subscription is registered through addDisposable. A
     * fresh, empty matched list is created for every load. Failures are only logged.
     */
    fun loadRecommendedProducts(afterInitRecyclerView: Runnable) {
        val shadePaletteHolders: MutableList<SkuUnit.SkuItem> = ArrayList<SkuUnit.SkuItem>()
        val skuGuid = this.mSkuUnit!!.getSkuMetadata()!!.skuGuid

        addDisposable(
            loadShadeMap(skuGuid)
                .map { itemGuidToCategories ->
                    val paletteHolders = mSkuUnit!!.getPalettes()
                    RecommendedResult(paletteHolders, itemGuidToCategories)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { recommendedResult ->
                        this.onRecommendedProductsLoaded(
                            shadePaletteHolders,
                            afterInitRecyclerView,
                            recommendedResult
                        )
                    },
                    { throwable -> this.onRecommendedProductsFailed(throwable) })
        )
    }

    /**
     * Defaults to the more-shades adapter. The shade menu adapter is chosen only when it has a
     * valid selection whose palette ID equals paletteId.
     */
    fun getPaletteAdapterFor(paletteId: String?): ColorItemAdapter<*, *, *> {
        var adapter: ColorItemAdapter<*, *, *> = mPaletteAdapter
        if (shadeMenuPaletteAdapter.isValidPosition(shadeMenuPaletteAdapter.getSelectedPosition())) {
            val item = shadeMenuPaletteAdapter.selectedItem as ColorItem
            val selectSkuItem = item.skuItem
            if (selectSkuItem!!.paletteId == paletteId) {
                adapter = shadeMenuPaletteAdapter
            }
        }
        return adapter
    }

    /**
     * Returns -1 when there is no activity or intent, or when the intent lacks the extra.
     */
    fun getPantoneColor(): Int {
        var pantoneColor = -1
        if (this.getActivity() != null && this.getActivity()!!.getIntent() != null) {
            pantoneColor = this.getActivity()!!.getIntent().getIntExtra(
                "SHADE_FINDER_PANTONE_COLOR", -1
            )
        }
        return pantoneColor
    }

    /**
     * Inflates without attaching to the container and stores the view as rootView for later
     * findViewById calls.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.rootView = inflater.inflate(R.layout.panel_live_cam_onebrand_shade_finder, container, false)
        return this.rootView
    }

    companion object {
        private const val TAG = "OneBrandShadeFinderPanel"

        /**
         * Defers building the item-GUID-to-categories map until subscription, then runs it on the
         * computation scheduler.
         */
        fun loadShadeMap(skuGuid: String): Single<Map<String, List<ShadeFinderUtils.ShadeFinderCategory>>> {
            return Single
                .fromCallable { ShadeFinderUtils.buildItemCategoryMap(skuGuid) }
                .subscribeOn(Schedulers.computation())
        }
    }
}
