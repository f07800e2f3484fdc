/*
 * Drives the live-camera hair dye panel, which has a single-color palette tab and a two-color
 * sku-set grid tab that categoryFlipper switches between. Palette taps, grid long presses and seek
 * bar drags update skuCtrl and its SkuManager, then request an effect. applyEffect later runs on a
 * worker thread and builds an ApplyRequest from either the selected sku set or the selected
 * palette item. It saves the effect through PanelDataCenter and blocks until the camera has
 * applied it. Order matters: onActivityCreated creates skuSetScheduler before the grid can be
 * built, and loadPalette creates the seek bars before any palette effect reads them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.HairDyeParams;
import com.pf.makeupcam.camera.LiveSettingCache;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKHairCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SkuSetProductItemInfoUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel;

import widget.BusyIndicator;
import widget.ScrollUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import util.CollectionUtils;
import util.DimenUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import palette.SkuSetColorAdapter;

import data.SkuSetItem;

import task.ExecutorHelper;

import skurequest.SkuRequestHelper;

import skumodel.SkuCatalog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuItem;

import reactive.CompletableObservers;
import reactive.ErrorHandler;

import common.AppContextProvider;

import thread.ResourceReleaser;

public final class HairDyeLivePanel2 extends OneBrandBasePanel {
    public RecyclerView paletteRecyclerView;
    public ColorItemAdapter<?, ?, ?> paletteAdapter;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shineSeekBar;

    public RecyclerView skuSetRecyclerView;
    public SkuSetColorAdapter skuSetAdapter;

    public ViewFlipper categoryFlipper;
    public CategoryTabUnit categoryTabUnit;
    public View mainMenu;
    /**
     * True while the two-color tab is shown; it is set only by the tab callbacks, and
     * getSubViewInfo reads it to drop per-feature names.
     */
    public boolean isTwoColorsTab = false;
    /**
     * Created in onActivityCreated and handed to SkuSetColorAdapter in initSkuSetGrid, so the grid
     * must not be built before onActivityCreated has run.
     */
    public io.reactivex.Scheduler skuSetScheduler;
    /**
     * Stays null until showSkuSetInfo first runs, which is why showSkuInfo and hideSkuInfo check
     * for null.
     */
    public SkuSetProductItemInfoUnit productInfoUnit;
    public SkuPanel.Listener skuPanelListener = new HairDyeFeatureListener(this);

    /**
     * Holds exactly two fixed tabs and forwards each tab's onSelected to an abstract callback, so
     * a subclass only decides what selecting a tab does.
     */
    public abstract static class CategoryTabUnit extends FeatureTabUnit {
        public final View selectedTabView;
        public final SingleColorTab singleColorTab;
        public final TwoColorTab twoColorTab;
        public final List<TabItem> tabs;

        public CategoryTabUnit(View panelParent) {
            super(panelParent);
            // Starts hidden (see initCategoryTabs) and is only shown once sku sets have loaded;
            // its visibility also feeds getPanelHeight.
            selectedTabView = panelParent.findViewById(R.id.selectedTab);

            singleColorTab = new SingleColorTab() {
                @Override
                public void onSelected(View tabItem, int itemPosition, boolean initial) {
                    onSingleColorSelected(tabItem, itemPosition, initial);
                }
            };

            twoColorTab = new TwoColorTab() {
                @Override
                public void onSelected(View view, int itemPosition, boolean initial) {
                    onTwoColorsSelected(view, itemPosition, initial);
                }
            };

            // The position each callback receives is used by initCategoryTabs as the
            // categoryFlipper child index, so the single-color tab must stay first and the
            // two-color tab second.
            tabs = Arrays.asList(singleColorTab, twoColorTab);
        }

        public abstract void onSingleColorSelected(View tabItem, int itemPosition, boolean initial);

        public abstract void onTwoColorsSelected(View tabItem, int itemPosition, boolean initial);

        @Override
        public List<TabItem> getTabs() {
            return tabs;
        }

        public final void setSelectedTabVisibility(int visibility) {
            selectedTabView.setVisibility(visibility);
        }

        public abstract static class SingleColorTab extends TabItem {
            public SingleColorTab() {
                super(R.id.room_tab_single_color);
            }

            @Override
            public String getTitle() {
                return DimenUtils.getString(R.string.hair_dye_multi_color_tab_single_color);
            }
        }

        public abstract static class TwoColorTab extends TabItem {
            public TwoColorTab() {
                super(R.id.room_tab_two_colors);
            }

            @Override
            public String getTitle() {
                return DimenUtils.getString(R.string.hair_dye_multi_color_tab_two_colors);
            }
        }
    }

    @Override
    public SkuUnit.Builder createSkuUnitBuilder() {
        return super.createSkuUnitBuilder().setSupportedMode(SupportedMode.CAMERA).setSkuManager(createSkuManager());
    }

    @Override
    public void initViews() {
        super.initViews();

        mainMenu = findViewById2(R.id.live_makeup_main_menu);

        // Tabs are built before the palette view, so the initial single-color selection sees a
        // null paletteAdapter; isColorSelected then returns false and no sku is synced.
        initCategoryTabs();
        initPaletteView();
    }

    public final void initCategoryTabs() {
        categoryFlipper = (ViewFlipper) findViewById2(R.id.categoryFlipper);

        categoryTabUnit = new CategoryTabUnit(getView()) {
            @Override
            public void onSingleColorSelected(View newTab, int id, boolean initial) {
                isTwoColorsTab = false;
                // Closes any open sub menu, shows the palette page, hides the sku-set product
                // info, and re-syncs the selected sku with the palette's current choice when there
                // is one.
                skuUnit.hideSkuPanel();
                categoryFlipper.setDisplayedChild(id);

                hideSkuInfo();

                if (isColorSelected()) { updateSelectedSku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku()); }
            }

            @Override
            public void onTwoColorsSelected(View newTab, int id, boolean initial) {
                isTwoColorsTab = true;
                skuUnit.hideSkuPanel();
                categoryFlipper.setDisplayedChild(id);
                // Shows productInfoUnit only if a sku set has already created it, and hides the
                // menu unit, which onItemSelected shows for palette picks.
                showSkuInfo();
                productInfoLayout.hide();
            }

            // False when there is no adapter, nothing is selected (position -1), or the selected
            // position is not a valid item.
            public final boolean isColorSelected() {
                if (paletteAdapter == null || paletteAdapter.getSelectedPosition() == -1
                        || !paletteAdapter.isValidItem(paletteAdapter.getSelectedPosition())) {
                    return false;
                }
                return true;
            }
        };
        categoryTabUnit.init();
        // Hidden here and made visible only in applyFirstSku, after a selectable sku set has been
        // found.
        categoryTabUnit.setSelectedTabVisibility(View.GONE);
        categoryTabUnit.select(categoryTabUnit.singleColorTab);
    }

    /**
     * Called only from applyFirstSku; until then skuSetAdapter is null, which is why
     * onNoneSelected and clearPendingApply guard it.
     */
    public final void initSkuSetGrid() {
        skuSetRecyclerView = (RecyclerView) findViewById2(R.id.multiColorGridView);

        skuSetAdapter = new SkuSetColorAdapter(getActivity(),
                new SkuSetColorAdapter.Layout.NoneLayout(R.layout.item_color_hairdye_sku_set_none_live_y4b),
                new SkuSetColorAdapter.Layout.ColorLayout(R.layout.item_color_hairdye_sku_set_color_live_y4b),
                skuSetScheduler);

        skuSetRecyclerView.setAdapter(skuSetAdapter);

        setSkuSetClickListener();
    }

    /**
     * Calls initPaletteView again, so a fresh adapter replaces the one built in initViews. Palette
     * items are then read by queryPaletteItems with DatabaseAccess.SCHEDULER and passed to
     * applyPaletteItems.
     */
    public final xt.a_2 initPalette() {
        initPaletteView();
        paletteRecyclerView.setAdapter(paletteAdapter);
        return io.reactivex.Single.fromCallable(this::queryPaletteItems).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(this::applyPaletteItems).to(xt.a_2::new);
    }

    /**
     * Both bars start at 50. A drag from the screen requests a new effect on every change, but it
     * logs the analytics event only when isStart is false. skuCtrl.setSeekBars then links the bars
     * to the sku controller.
     */
    public final void initSeekBars() {
        (colorSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromScreen, boolean isStart) {
                if (fromScreen) {
                    HairDyeLivePanel2.this.applyFilterAsync();
                    if (!isStart) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.COLOR_INTENSITY).log();
                    }
                }
            }
        }).setProgress(50);

        colorSeekBar.setTitle(R.string.beautifier_color);

        (shineSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromScreen, boolean isStart) {
                if (fromScreen) {
                    HairDyeLivePanel2.this.applyFilterAsync();
                    if (!isStart) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.SHINE_INTENSITY).log();
                    }
                }
            }
        }).setProgress(50);

        shineSeekBar.setTitle(R.string.beautifier_hair_dye_shine);

        skuUnit.setSeekBarUnits(colorSeekBar, shineSeekBar);
    }

    /**
     * Resets the menu and hides both seek bars with INVISIBLE, so they keep their layout space. It
     * moves both the palette and, if built, the sku-set grid to position 0, and drops any pending
     * sku.
     */
    @Override
    public void onNoneSelected() {
        super.onNoneSelected();
        productInfoLayout.reset();
        setSeekBarVisibility(View.INVISIBLE);
        paletteAdapter.setSelection(0);
        skuUnit.clearPending();
        if (skuSetAdapter != null) skuSetAdapter.setSelection(0);
    }

    @Override
    public void updatePanelHeight() {
        if (cameraCtrl != null) { cameraCtrl.setPanelHeight(getPanelHeight()); }
    }

    /**
     * Before the tabs exist, the height is 80dp with quick launch and 95dp without. Afterwards,
     * with quick launch it is 103dp while the selected-tab strip is visible and 80dp while it is
     * hidden; without quick launch it is always 95dp.
     */
    @Override
    public float getPanelHeight() {
        int dimenId;
        if (categoryTabUnit == null || categoryTabUnit.selectedTabView == null) {
            dimenId = QuickLaunchPreferenceHelper.Config.isEnabled()
                    ? R.dimen.t80dp
                    : R.dimen.t95dp;
            return DimenUtils.getDimensionPixelSize(dimenId);
        }

        if (QuickLaunchPreferenceHelper.Config.isEnabled()) {
            dimenId = categoryTabUnit.selectedTabView.getVisibility() == View.VISIBLE
                    ? R.dimen.t103dp
                    : R.dimen.t80dp;
        } else {
            dimenId = R.dimen.t95dp;
        }
        return DimenUtils.getDimensionPixelSize(dimenId);
    }

    @Override
    public xt.a_2 initPanel(boolean fromStartLaunch) {
        // A pending sku guid, or a first launch with no downloaded skus, is what makes this panel
        // apply anything at start.
        final String productName = LiveSettingCache.getInstance().getPendingSkuGuid(getBeautyMode());
        final boolean shouldApplyDefaultSku = skuUnit.isFirstLaunch() && !skuUnit.hasDownloadedSku();
        // With neither a pending name nor a default to apply, nothing is loaded here.
        if (!(shouldApplyDefaultSku || !TextUtils.isEmpty(productName))) {
            return xt.a_2.k();
        }

        // First-launch case: load the palette, then apply skuCtrl's default sku. A pending name
        // takes the two-color route instead and does not load the palette here.
        if (TextUtils.isEmpty(productName)) {
            return loadPalette(fromStartLaunch).e(xt.a_2.D(this::onDefaultPaletteLoaded));
        }

        return xt.a_2.n(() -> applySkuByName(productName));
    }

    private void onDefaultPaletteLoaded() {
        skuUnit.applyDefaultSku();
    }

    private xt.e_2 applySkuByName(final String name) throws Exception {
        // Switches to the two-color tab first so the grid is on screen before the set is applied.
        categoryTabUnit.select(categoryTabUnit.twoColorTab);
        SkuManager.SkuItemType item = skuUnit.getSkuManager().findItem(name);
        int index = skuSetAdapter.indexOf(item);
        // An index of 0 or below falls back to grid position 1 unless isInTryoutList() is true.
        // For example, indexOf returning 0 outside the tryout list applies position 1, while
        // inside the list it applies 0 as is.
        return applySkuSetItem(index > 0 || isInTryoutList() ? index : 1);
    }

    @Override
    public void onItemSelected(SkuUnit filterSkuUnit, int index) {
        // Index 0 shows the comparison, hides the main menu and brings back the feature title and
        // tab; any other index does the reverse.
        boolean shouldHideComparison = (index != 0);
        setComparisonHidden(shouldHideComparison);

        skuUnit.refreshSelection();

        if (index != 0) {
            mainMenu.setVisibility(View.VISIBLE);

            productInfoLayout.show();

            featureTitleView.setVisibility(View.GONE);
            featureTabView.setVisibility(View.GONE);
        } else {
            mainMenu.setVisibility(View.INVISIBLE);

            productInfoLayout.hide();

            featureTitleView.setVisibility(View.VISIBLE);
            featureTabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until initSeekBars has created both bars.
     */
    public final void setSeekBarVisibility(int visibility) {
        if (colorSeekBar != null && shineSeekBar != null) {
            colorSeekBar.setVisibility(visibility);
            shineSeekBar.setVisibility(visibility);
        }
    }

    /**
     * Runs from initViews and again from initPalette, replacing the adapter each time; click
     * listeners are attached later, in setPaletteItems, to whichever adapter is current.
     */
    public final void initPaletteView() {
        paletteRecyclerView = getPaletteRecyclerView();
        paletteAdapter = createPaletteAdapter();
    }

    public void showSkuInfo() {
        if (productInfoUnit != null) {
            productInfoUnit.show();
        }
    }

    /**
     * Adds the "product" label only when the sku has features. In the two-color tab only that
     * label is returned; otherwise each feature name follows it. For example, features A and B
     * give [product, A, B] on the single-color tab and [product] on the two-color tab.
     */
    @Override
    public List<String> getSubViewInfo(String skuTitle) {
        List<String> subViewInfo = new ArrayList<>();
        List<SkuCatalog.ItemEntry> subFeatures = SkuRequestHelper.getItems(skuTitle, getSubItemType());

        if (!CollectionUtils.isEmpty(subFeatures)) {
            subViewInfo.add(DimenUtils.getString(R.string.product));
        }

        if (isTwoColorsTab) {
            return subViewInfo;
        }

        for (SkuCatalog.ItemEntry feature : subFeatures) {
            subViewInfo.add(feature.getName());
        }

        return subViewInfo;
    }

    @Override
    public YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.HAIR_CAM;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LiveHairPaletteAdapter(getActivity());
    }

    @Override
    public void setItemWidth(int sizePixel) {
        // Hair Dye panel doesn't need to set item width.
    }

    @Override
    public DataEditCenter.FeatureSetting getFeatureSetting() {
        return BeautyModeSkuManager.getHairDyeSettings();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPaletteAdapter() {
        return paletteAdapter;
    }

    /**
     * Hair dye has no pattern picker, so both pattern accessors return null.
     */
    @Nullable
    @Override
    public OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    public RecyclerView getPatternRecyclerView() {
        return null;
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    public boolean useSkuSet() {
        return true;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    /**
     * Reuses the existing info unit unless there is none or it was built for a different manager.
     */
    public void showSkuSetInfo(SkuManager manager) {
        if (productInfoUnit == null || productInfoUnit.isDifferentFrom(manager)) {
            productInfoUnit = new SkuSetProductItemInfoUnit(getActivity(), getBeautyMode(), getView(), manager, false);
        }
        productInfoUnit.show();
    }

    public void hideSkuInfo() {
        if (productInfoUnit != null) {
            productInfoUnit.hide();
        }
    }

    /**
     * Returns the live filter only after the request has been applied. It returns null when there
     * is no filter, when nothing is ready to apply, when no tryout data exists, or when applying
     * fails or is interrupted.
     */
    @WorkerThread
    @Override
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.check();

        final CLMakeupLiveFilter makeupLiveFilter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        // Without a live filter nothing can be applied, so no request is built.
        if (makeupLiveFilter == null) {
            return null;
        }

        String sku = "";
        String skuGuid = "";
        String lipGlossName = "";
        final List<YMKPrimitiveData.EyebrowDataSet> dataSets = new ArrayList<>();
        HairDyeParams.Builder skuItemBuilder = new HairDyeParams.Builder();
        // A sku set item is applied with its colors and ombre settings.
        if ("SKU_SET_SKU_ID".equals(skuUnit.getCurrentSku().getGuid())) {
            // Adapter changes must happen on the UI thread; this clears the palette selection so
            // the palette and the grid never both show a choice.
            AppContextProvider.runOnUiThread(this::resetPaletteState);

            final SkuManager.SkuItemType skuItemType = skuUnit.getSkuManager().getSelectedItem();
            sku = skuItemType.getSkuInfo().getGuid();
            List<String> allColor = new ArrayList<>();
            YMKPrimitiveData.Palette brand = null;
            float ombreLineOffset = 0.0f;
            float ombreRange = 0.0f;
            // The NONE item keeps an empty color list and zero ombre values; a null sku item also
            // leaves the palette guid empty and brand null.
            if (skuItemType != SkuManager.SkuItemType.NONE) {
                SkuItem skuItem = skuItemType.getItem();
                dataSets.addAll(SkuManager.toDataSets(skuItem));
                allColor = SkuManager.SkuItemType.getColors(skuItem);
                if (skuItem != null) {
                    lipGlossName = skuItem.getGuid();
                    ombreRange = skuItem.getOmbreInfo().ombreRange;
                    ombreLineOffset = skuItem.getOmbreInfo().ombreLineOffset;
                    brand = PanelDataCenter.getPalette(lipGlossName);
                }
            }
            skuItemBuilder.setColorParams(HairDyeParams.createColorParams(allColor, dataSets))
                    .setOmbreLineOffset(ombreLineOffset).setOmbreRange(ombreRange);
            // A color effect is added only when the item's guid resolves to a palette that defines
            // one.
            if ((brand != null) && (brand.getColorEffect() != null)) {
                skuItemBuilder.setColorEffect(brand.getColorEffect());
            }

            // In this branch skuGuid stays empty and the set's guid goes in as the sku-set guid.
            ApplyEffectCtrl.ApplyRequest applyRequest = cameraCtrl.getApplyEffectCtrl().newRequest()
                    .setBeautyMode(getBeautyMode())
                    .setPaletteGuid(lipGlossName)
                    .setSkuGuid(skuGuid)
                    .setSkuSetGuid(sku)
                    .setDataSets(dataSets)
                    .setEffectSetting(skuItemBuilder.build());

            // Stores the effect together with the set's metadata before the blocking apply starts.
            PanelDataCenter.cacheSkuSetSetting(getBeautyMode(), applyRequest.getSetting(0), SkuManager.getMetadata(skuItemType), null);

            ApplyEffectCtrl.ApplyTask task = applyRequest.build();
            try {
                // Blocks this worker thread until the camera has applied the task; an execution
                // failure is logged and turned into a null result.
                cameraCtrl.getApplyEffectCtrl().apply(task).get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers up the stack can still see it.
                Thread.currentThread().interrupt();
                Log.k("OneBrandHairDyePanel", "", e);
                return null;
            } catch (ExecutionException e) {
                Log.k("OneBrandHairDyePanel", "", e);
                return null;
            }

            return makeupLiveFilter;
        }

        if (isSelectionAvailable()) {
            // On the UI thread, drops any pending sku and clears the grid selection so only the
            // palette choice stays active.
            AppContextProvider.runOnUiThread(this::clearPendingApply);

            // An empty guid stands for no palette selection.
            skuGuid = paletteAdapter.getSelectedItem() == null ? ""
                    : ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSkuGuid();

            YMKPrimitiveData.EyebrowDataSet eyeBrowData = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
            // With no tryout data, any hair dye effect already shown is cleared instead of
            // applying a new one.
            if (eyeBrowData == null) {
                CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
                return null;
            }
            // Reads the current seek bar values, so initSeekBars must have run before this branch
            // is reached.
            eyeBrowData.setIntensity(colorSeekBar.getProgress());
            eyeBrowData.setShineIntensity(shineSeekBar.getProgress());
            dataSets.add(eyeBrowData);

            // A palette color is a single-color setting built from just the selected sku guid.
            skuItemBuilder.setColorParams(HairDyeParams.createColorParams(Collections.singletonList(skuGuid), dataSets));

            ApplyEffectCtrl.ApplyRequest applyRequest = cameraCtrl.getApplyEffectCtrl().newRequest()
                    .setBeautyMode(getBeautyMode())
                    .setPaletteGuid(lipGlossName)
                    .setSkuGuid(skuGuid)
                    .setSkuSetGuid(sku)
                    .setDataSets(dataSets)
                    .setEffectSetting(skuItemBuilder.build());

            // Unlike the sku-set branch, this saves the effect without any set metadata.
            PanelDataCenter.saveEffectSetting(getBeautyMode(), applyRequest.getSetting(0));

            ApplyEffectCtrl.ApplyTask task = applyRequest.build();
            try {
                cameraCtrl.getApplyEffectCtrl().apply(task).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.k("OneBrandHairDyePanel", "", e);
                return null;
            } catch (ExecutionException e) {
                Log.k("OneBrandHairDyePanel", "", e);
                return null;
            }

            return makeupLiveFilter;
        }
        return null;
    }

    /**
     * Clears skuCtrl's selection along with the palette adapter's.
     */
    private void resetPaletteState() {
        skuUnit.resetSelection();
        paletteAdapter.clearSelection();
    }

    private void clearPendingApply() {
        skuUnit.clearPending();
        if (skuSetAdapter != null) {
            skuSetAdapter.clearSelection();
        }
    }

    /**
     * Undoes the hair dye mode set in onActivityCreated, and is likewise skipped when
     * ExecutorHelper.isDisabled().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!ExecutorHelper.isDisabled()) {
            cameraCtrl.getApplyEffectCtrl().getFilterHolder().setHairDyeMode(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_cam_base_onebrand_hair_dye, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before initSkuSetGrid, which passes it to the grid adapter.
        skuSetScheduler = io.reactivex.schedulers.Schedulers.from(ExecutorHelper.newExecutor(getChildFragmentManager()));

        if (!ExecutorHelper.isDisabled()) {
            cameraCtrl.getApplyEffectCtrl().getFilterHolder().setHairDyeMode(true);
        }
    }

    public final void setSkuSetClickListener() {
        // The grid only reacts to long presses; see onItemLongClick.
        skuSetAdapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    /**
     * Shared entry for applying a grid position, used by applySkuByName and onItemLongClick; the
     * work itself is in applyIndex.
     */
    public final xt.a_2 applySkuSetItem(final int adapterIndex) {
        return xt.a_2.n(() -> applyIndex(adapterIndex));
    }

    /**
     * Loads the sku sets for the panel's own SkuManager; initLoad is passed into the chain.
     */
    @Override
    public io.reactivex.Single<Boolean> loadSkuSet(boolean initLoad) {
        return loadSkuSetColors(skuUnit.getSkuManager())
                .W(initLoad)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Steps in order: manager.prepare, then read the sku sets (loadSkuSetItems), then test them
     * with isSkuSelectable. Next, applyFirstSku shows the tab strip and builds the grid and yields
     * the first set's guid, and finally loadFirstSkuItems loads that set's items into the grid.
     */
    public final xt.a_2 loadSkuSetColors(final SkuManager manager) {
        return manager.prepare()
                .g(loadSkuSetItems())
                .filter(items -> isSkuSelectable(manager, items))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::applyFirstSku)
                .flatMapCompletable(first -> loadFirstSkuItems(manager, first)).to(xt.a_2::new);
    }

    /**
     * The list is copied with Lists.newArrayList and read with DatabaseAccess.SCHEDULER.
     */
    public final io.reactivex.Single<List<SkuSetItem>> loadSkuSetItems() {
        Callable<List<SkuSetItem>> callable = new Callable<List<SkuSetItem>>() {
            @Override
            public List<SkuSetItem> call() throws Exception {
                return Lists.newArrayList(skuUnit.getSkuSetItems());
            }
        };
        return io.reactivex.Single.fromCallable(callable)
                .subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * False when there are no sets or the first set has no sku items. For example, sets [S1, S2]
     * where S1 has no items gives false even if S2 has items.
     */
    public static boolean isSkuSelectable(SkuManager manager, List<SkuSetItem> skuItems) throws Exception {
        return !(CollectionUtils.isEmpty(skuItems) || CollectionUtils.isEmpty(manager.getSkuItems(skuItems.get(0).getGuid())));
    }

    /**
     * Expects a non-empty list, which isSkuSelectable checks beforehand. The strip is shown before
     * updatePanelHeight so that, with quick launch, the height becomes 103dp.
     */
    private String applyFirstSku(List<SkuSetItem> skuItems) throws Exception {
        categoryTabUnit.setSelectedTabVisibility(View.VISIBLE);
        updatePanelHeight();
        initSkuSetGrid();
        return skuItems.get(0).getGuid();
    }

    /**
     * Gets the set's items via getSkuItems, loads them into the grid through setSkuSetItems, and
     * then updates the manager's selected item.
     */
    public final xt.a_2 loadSkuItems(SkuManager manager, final String firstSkuItemGuid) {
        return io.reactivex.Single.fromCallable(() -> getSkuItems(manager, firstSkuItemGuid))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable(this::setSkuSetItems).to(xt.a_2::new)
                .J(io.reactivex.schedulers.Schedulers.io())
                .e(xt.a_2.n(() -> updateSelectedItem()));
    }

    private xt.e_2 loadFirstSkuItems(final SkuManager manager, final String firstSkuItemGuid) throws Exception {
        return loadSkuItems(manager, firstSkuItemGuid);
    }

    /**
     * The item action unit is attached before the items arrive, and click listeners are set after,
     * on the current adapter.
     */
    private void setPaletteItems(List<SkuUnit.SkuItem> paletteItems) {
        new ItemActionUnit(skuUnit.getSkuHandler()).attachDefault(paletteAdapter);
        paletteAdapter.setItems(paletteItems);
        setPaletteClickListeners();
    }

    private xt.e_2 applyPaletteItems(final List paletteItems) throws Exception {
        return xt.a_2.D(() -> setPaletteItems(paletteItems));
    }

    private List queryPaletteItems() throws Exception {
        return skuUnit.getPaletteItems();
    }

    private xt.e_2 setSkuSetItems(List subFeatures) throws Exception {
        return skuSetAdapter.loadItems(subFeatures, NetworkTaskManager.getInstance());
    }

    public static List getSkuItems(SkuManager manager, String firstSkuItemGuid) throws Exception {
        return manager.getSkuItems(firstSkuItemGuid);
    }

    private xt.e_2 updateSelectedItem() throws Exception {
        return skuUnit.getSkuManager().getSelectedItem().update();
    }

    /**
     * Looks up metadata first; when none exists the chain ends without changing the selection.
     * Otherwise it sets the selected sku and item, then builds a PatternSku and selects it as the
     * manager's pattern.
     */
    public final xt.a_2 applySkuItem(SkuManager.SkuItemType item) {
        Callable<Optional<SkuMetadata>> callable = () -> loadSkuMetadata(item);
        return io.reactivex.Single.fromCallable(callable)
                .flatMapCompletable(new io.reactivex.functions.Function<Optional<SkuMetadata>, xt.e_2>() {
                    @Override
                    public xt.e_2 apply(Optional<SkuMetadata> metadataOptional) {
                        if (!metadataOptional.isPresent()) {
                            return xt.a_2.k();
                        }
                        skuUnit.setSelectedSku(SkuManager.toSku(metadataOptional.get()));
                        skuUnit.getSkuManager().setSelectedItem(item);
                        return applyPattern();
                    }

                    public xt.a_2 applyPattern() {
                        return createPatternSku().flatMapCompletable((final SkuUnit.PatternSku activeSku) -> {
                            selectPattern(activeSku);
                            return xt.a_2.k();
                        }).to(xt.a_2::new);
                    }

                    private void selectPattern(SkuUnit.PatternSku patternSku) {
                        skuUnit.getSkuManager().setSelectedPattern(patternSku);
                    }

                    // Returns an empty string when the type has no item; this guid becomes the
                    // pattern's color name.
                    public static String getItemGuid(SkuManager.SkuItemType item) throws Exception {
                        return item.getItem() == null ? "" : item.getItem().getGuid();
                    }

                    private SkuUnit.PatternSku toPatternSku(SkuManager.SkuItemType item, String colorName) throws Exception {
                        return new SkuUnit.PatternSku(SkuManager.toSku(SkuManager.getMetadata(item)), colorName, getBeautyMode());
                    }

                    // Reads the item guid and builds the PatternSku with DatabaseAccess.SCHEDULER,
                    // because toPatternSku reads metadata through SkuManager.
                    public io.reactivex.Single<SkuUnit.PatternSku> createPatternSku() {
                        Callable<String> callable = () -> getItemGuid(item);
                        return io.reactivex.Single.fromCallable(callable)
                                .observeOn(DatabaseAccess.SCHEDULER)
                                .map((final String colorName) -> toPatternSku(item, colorName))
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).to(xt.a_2::new);
    }

    /**
     * Routes clicks by view type ordinal: color rows go to onColorItemClick and the none row to
     * onNoneItemClick.
     */
    public final void setPaletteClickListeners() {
        paletteAdapter.setOnItemClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(),
                itemHolder -> onColorItemClick(itemHolder));
        paletteAdapter.setOnItemClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(),
                itemHolder -> onNoneItemClick(itemHolder));
    }

    /**
     * Expects i to be a color item, since the selected item's sku is read right away. After
     * skuCtrl has been updated, it applies the sku's intensities to the seek bars and only then
     * refreshes the effect.
     */
    public void selectPaletteItem(int i) {
        paletteAdapter.setSelection(i);
        ScrollUtils.scrollToPosition(paletteRecyclerView, i);
        SkuUnit.SkuItem sku = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku();
        updateSelectedSku(sku);
        logSkuApplied(sku);
        skuUnit.setSelectedSku(sku);
        skuUnit.setSelectedSkuItem(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
        HairDyePanel.applySkuIntensity(skuUnit, colorSeekBar, shineSeekBar, NetworkTaskManager.getInstance())
                .b(CompletableObservers.onComplete(this::applyFilterAsync));
    }

    private boolean onColorItemClick(final BaseLiveAdapter.ItemViewHolder itemHolder) {
        LiveBaseFragment.logTryoutEventFalse();
        selectPaletteItem(itemHolder.getAdapterPosition());
        return true;
    }

    /**
     * Resets the sku set after setting the grid selection and before branching. NONE falls back to
     * onNoneSelected and hides the info. A set with no cached items is updated before applySkuItem
     * runs, and refreshSkuInfo always runs last.
     */
    private xt.e_2 applyIndex(int idx) throws Exception {
        skuSetAdapter.setSelection(idx);
        SkuSetColorAdapter.Item item = (SkuSetColorAdapter.Item) skuSetAdapter.getSelectedItem();
        skuUnit.resetSkuSet();
        if (item == SkuSetColorAdapter.Item.NONE) {
            return xt.a_2.z(this::resetAndRefresh);
        }
        final Collection<SkuItem> subFeatures = item.getSkuItemType().getItems();
        xt.a_2 onlineUpdate = xt.a_2.k();
        if (CollectionUtils.isEmpty(subFeatures)) {
            onlineUpdate = item.getSkuItemType().update()
                    .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return onlineUpdate
                .e(applySkuItem(item.getSkuItemType()))
                .e(xt.a_2.z(this::refreshSkuInfo));
    }

    private void resetAndRefresh() throws Exception {
        onNoneSelected();
        hideSkuInfo();
    }

    /**
     * Shows the info for the newly selected set, then requests an effect, which applyEffect serves
     * through its sku-set branch.
     */
    private void refreshSkuInfo() throws Exception {
        showSkuSetInfo(skuUnit.getSkuManager());
        applyFilterAsync();
    }

    private boolean onNoneItemClick(final BaseLiveAdapter.ItemViewHolder itemHolder) {
        LiveBaseFragment.logTryoutEventFalse();
        onNoneSelected();
        return true;
    }

    /**
     * Seek bars are created before the palette loads, so they exist when restoreSelection
     * refreshes the effect.
     */
    @Override
    public xt.a_2 loadPalette(boolean fromStartLaunch) {
        initSeekBars();
        return initPalette()
                .e(xt.a_2.D(() -> restoreSelection(fromStartLaunch)));
    }

    /**
     * Stops when initSelection leaves nothing selected (-1). Otherwise it syncs the selected sku,
     * and it re-renders only when loadSavedState, which is loadPalette's fromStartLaunch, is true.
     */
    private void restoreSelection(boolean loadSavedState) {
        updateSelections();
        if (paletteAdapter.getSelectedPosition() == -1) {
            return;
        }

        updateSelectedSku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
        if (loadSavedState) {
            applyFilterAsync();
        }
    }

    /**
     * The NONE type, or a sku guid with no metadata rows, drops the pending sku and returns
     * absent; otherwise the first row is used.
     */
    private Optional<SkuMetadata> loadSkuMetadata(final SkuManager.SkuItemType skuItem) throws Exception {
        if (skuItem == SkuManager.SkuItemType.NONE) {
            skuUnit.clearPending();
            return Optional.absent();
        }

        List<SkuMetadata> skus = skuUnit.getSkuManager().querySkuMetadata(skuItem.getSkuInfo().getSkuGuid());
        if (CollectionUtils.isEmpty(skus)) {
            skuUnit.clearPending();
            return Optional.absent();
        }

        return Optional.of(skus.get(0));
    }

    /**
     * The busy indicator's close is handed to the apply chain for this grid position. The result
     * is registered through addDisposable, with errors going to ErrorHandler.LOG.
     */
    private boolean onItemLongClick(final BaseLiveAdapter.ItemViewHolder itemHolder) {
        BusyIndicator busyIndicator = showBusyIndicator();
        xt.a_2 singleOneBrandColor = applySkuSetItem(itemHolder.getAdapterPosition()).r(busyIndicator::close);
        addDisposable(singleOneBrandColor.P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG));
        return true;
    }

    /**
     * Builds a new manager on every call, fixed to hair dye mode.
     */
    public final SkuManager createSkuManager() {
        return new SkuManager.Builder(getActivity(), BeautyMode.HAIR_DYE).build();
    }
}
