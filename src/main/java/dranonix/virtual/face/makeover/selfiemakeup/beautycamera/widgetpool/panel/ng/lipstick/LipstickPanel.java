/*
 * Runs the lipstick editing panel. It fills three strips: a tab strip (lip art, one color, two
 * colors, ombre), a palette strip and a pattern strip. It keeps the chosen sku, palette, pattern
 * and intensity in skuUnit and in the edit MakeupState, and pushes them to the shared Stylist to
 * draw a preview. Lists are fetched in the background, and their callbacks reselect items and
 * chain the next step, usually loadPalettes, applyPalette, loadPaletteColors,
 * loadPatternsForPalette, updateMakeupStateAsync and updatePreview. getPatterns replaces
 * patternAdapter itself, so initPatternAdapter must follow it, and setPalettes turns each fetched
 * palette list into a new adapter. AtomicBoolean flags stop overlapping store syncs and palette
 * refreshes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.editing.SkuBaseAdapter;

import appcontext.AppContextProvider;

import checks.Preconditions2;

import color.ColorDataSource;

import colorsession.ColorRecords;
import colorsession.ColorSessionStore;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.network.DownloadTask;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupItemType;
import com.pf.ymk.model.YMKPrimitiveData;

import config.AppConfig;

import app.editing.session.EditingSessionPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PromoSource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerAdjuster;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import freetrial.FeatureFlags;

import futures.AsyncCallback;
import futures.FutureChain;
import futures.FutureUtils;

import app.ui.ActivityHelper;
import app.ui.DatabaseAccess;

import makeupstate.MakeupStateManager;

import rxutil.ActionHelper;
import rxutil.ConsumerHelper;
import rxutil.ErrorHandler;
import rxutil.ListenableFutures;

import vb.LipArtManager;
import vb.FaceArtManager;
import vb.PremiumMakeupManager;

import app.core.CloseableHolder;
import app.core.DialogBuilder;
import app.core.ItemClickBinder;
import uihelpers.ScrollUtils;

import util.ActivityUtils;
import util.BackgroundTask;
import util.CollectionUtils;
import util.StringUtils2;
import util.ViewFinder;

import widget.BarrierView;
import widget.dialogs.AlertDialog;
import widget.dialogs.BusyIndicatorDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

/**
 * Lipstick panel with lip colors, lip art patterns and the color picker.
 */
public class LipstickPanel extends EditingSessionPanel implements PremiumFeatureFreeTrialUtils.FreeTrialListener {
    /**
     * Fallback used by updatePaletteLipstickType and loadPatternsForPalette when the current
     * pattern is NONE, maps to LipstickType.NONE, or comes from lip art. Its guid is then the
     * pattern looked up in the pattern strip.
     */
    public static final YMKPrimitiveData.LipstickType DEFAULT_LIPSTICK_TYPE = YMKPrimitiveData.LipstickType.GLOSS;
    // whether the tab category is not shown
    public boolean hideTabCategory;
    // only true when the panel is entered from the lip art icon
    public boolean enterFromLipArtIcon;
    /**
     * Set when the user drags the seek bar. Cleared in updatePreview's onDone or its catch block.
     * While true, the seek bar's isBusy reports busy.
     */
    public boolean isApplying;
    public TextView freeTrialToastText;
    public LinearLayout freeTrialToastContainer;
    public SeekBarUnit seekBarUnit;
    public SkuUnit skuUnit;
    public RecyclerView paletteView;
    public RecyclerView patternView;
    public LipstickPaletteAdapter paletteAdapter;
    public LipstickPatternAdapter patternAdapter;
    public ColorPickerUnit colorPickerUnit;
    public LinearLayoutManager paletteLayoutManager;
    public ItemClickBinder lipArtBanner;
    public ItemActionUnit itemActionUnit;
    public RecyclerView tabView;
    public LipstickTabCategoryAdapter tabAdapter;
    /**
     * queryLipArtItems and refreshPalettes use getAndSet(true), so a second call while one sync or
     * refresh is pending starts nothing. Each flag is cleared only by the lambda given to its own
     * chain, or for refreshingPalettes in onRefreshed.
     */
    public final AtomicBoolean queryingLipArtItems = new AtomicBoolean(false);
    public final AtomicBoolean queryingPremiumItems = new AtomicBoolean(false);
    public final AtomicBoolean refreshingPalettes = new AtomicBoolean(false);
    /**
     * Passed to onPaletteItemSelected for lip art palettes. For users without premium only, it
     * fetches preview info for the current pattern sku and sends it to EditViewActivity. The
     * source id depends on enterFromLipArtIcon. Premium users get no call at all.
     */
    public final CompletionCallback lipArtPreviewCallback = new CompletionCallback() {
        @Override
        public void run() {
            if (!IAPInfo.getInstance().isPremium()) {
                addDisposable(PremiumMakeupManager.INSTANCE.getPreviewInfo(skuUnit.getSelectedPattern().getGuid())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                info -> {
                                    info.sourceType = PromoSource.getLipArtPanelId(enterFromLipArtIcon);
                                    getEditActivity().sendPayloadPreview(info);
                                },
                                e -> Log.e("LipstickPanel", "get preview info data fail", e))
                );
            }
        }
    };
    /**
     * Passed for color palettes. It reports the current pattern with the free-trial limit from
     * CloudExportHelper, and updatePreviewInfoByLipColorPattern sends it only when its own checks
     * pass.
     */
    public final CompletionCallback lipColorPreviewCallback = new CompletionCallback() {
        @Override
        public void run() {
            updatePreviewInfoByLipColorPattern(CloudExportHelper.lipColorValue());
        }
    };
    /**
     * Created once and returned by getSkuPanelListener, so the sku panel always talks to the same
     * LipstickPanelSkuListener bound to this panel.
     */
    public final SkuPanel.Listener skuPanelListener = new LipstickPanelCallback(this);

    /**
     * Completion of the lip art asset sync started in queryLipArtItems. hasNewItems comes from
     * hasNewItems(...), so palettes are rebuilt only when the palette count differs.
     * refreshPalettes also ignores the call if a refresh is already pending.
     */
    private void onLipArtItemsSynced(Boolean hasNewItems) throws Exception {
        if (hasNewItems) {
            refreshPalettes();
        }
    }

    /**
     * Shows a plain OK dialog only while the activity is alive, so a result that arrives after the
     * activity has gone opens nothing.
     */
    public static void showErrorDialog(Activity activity) {
        if (ActivityUtils.isAlive(activity)) {
            new AlertDialog.Builder(activity).setNoTitle()
                    .setPositiveButton(R.string.dialog_Ok, null)
                    .setMessage(R.string.an_error_occurred).show();
        }
    }

    /**
     * Premium sync counterpart of onLipArtItemsSynced. Both feed refreshPalettes, whose flag folds
     * two close "new items" results into one reload.
     */
    private void onPremiumItemsSynced(Boolean hasNewItems) throws Exception {
        if (hasNewItems) {
            refreshPalettes();
        }
    }

    /**
     * Only a tap on a default lip art item passes a view. In that case the user sees an error
     * dialog and the item's spinner is swapped back to the download icon. Tab clicks pass null, so
     * their failures are only logged.
     */
    private void onPremiumItemsQueryFailed(View view, Throwable e) throws Exception {
        Log.e("LipstickPanel", "queryPremiumMakeupItem error.", e);
        if (view != null) {
            showErrorDialog(getActivity());
            showDownloading(view, false);
        }
    }

    /**
     * Writes the current selection into the edit MakeupState. If both guids are empty, lipstick
     * and lip art settings are both cleared. In lip art mode the work goes to applyLipArtToState.
     * Otherwise lipstick settings are built from the selection, the seek bar progress and the
     * stored color data. Every branch that writes one of the two settings clears the other.
     */
    private void updateMakeupState() {
        String patternGuid = skuUnit.getPatternSku().getGuid();
        String paletteGuid = skuUnit.getSelectedPalette().getGuid();
        MakeupState state = getDataEditState();
        if (TextUtils.isEmpty(patternGuid) && TextUtils.isEmpty(paletteGuid)) {
            state.setLipstickSettings(null);
            state.setLipArtSettings(null);
            return;
        }
        ColorDataSource.ColorData colorData = PanelDataCenter.getColorData(patternGuid, paletteGuid);
        if (getSelectedBeautyMode() == BeautyMode.LIP_ART) {
            applyLipArtToState(skuUnit.getSelectedPalette().getPalette(), patternGuid, colorData, state);
        } else {
            // With the none entry selected, the empty SKU is stored instead of the unit's sku. The
            // guids, colors and intensity still come from skuUnit and the seek bar.
            state.setLipstickSettings(new MakeupState.BeautyModeSettings(!isNoneSelected() ? skuUnit.getSkuMetadata() : SkuManager.EMPTY_SKU,
                    patternGuid, paletteGuid, null, PanelDataCenter.getPaletteColors(skuUnit.getSelectedPalette().getPalette()),
                    seekBarUnit.getProgress(), colorData.getStyle(),
                    new MakeupState.Tone(colorData.getToneHue(), colorData.getToneSaturation(),
                            colorData.getToneBrightness(), colorData.getToneContrast())));
            state.setLipArtSettings(null);
        }
    }

    /**
     * Non-premium path of onStatusChanged; paletteGuids are the combined sku guids for the
     * pattern. If there is at least one, the first becomes the selected lip art palette, paired
     * with the pattern. Palettes then reload with forceSelect, patterns reload, and the seek bar
     * shows only if a real sku item remains. The tab strip is redrawn at once, before those async
     * steps finish.
     */
    private void onLipArtPatternsLoaded(String patternGuid, List paletteGuids) throws Exception {
        if (!CollectionUtils.isEmpty(paletteGuids)) {
            SkuInfo skuInfo;
            skuUnit.setSkuItem(new SkuUnit.SkuItem(skuInfo = SkuManager.LIP_ART_SKU, (String) paletteGuids.get(0)));
            skuUnit.setPatternSku(new SkuUnit.PatternSku(skuInfo, patternGuid));
        }
        loadPalettes(false, false, true, new CompletionCallback() {
            private void onReloaded() {
                if (isNoneSkuItem()) {
                    hideSeekBar();
                } else {
                    applyColorPanelInfo(skuUnit);
                    showSeekBar();
                }
            }

            @Override
            public void run() {
                reloadPatterns(false, () -> onReloaded());
            }
        });
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Only LIP_ART maps to the lip art beauty mode; the three color tabs share LIP_STICK. The mode
     * is set on skuUnit before the tab is marked selected.
     */
    private void applyTabCategory(TabCategory category) {
        if (category == TabCategory.LIP_ART) {
            skuUnit.setBeautyMode(BeautyMode.LIP_ART);
        } else {
            skuUnit.setBeautyMode(BeautyMode.LIP_STICK);
        }
        tabAdapter.setSelectedCategory(category);
    }

    /**
     * Stylist is a singleton, so the pattern set here is what later preview requests render until
     * another call replaces it.
     */
    public static void setStylistPattern(SkuUnit.PatternSku patternSku) {
        Stylist.getInstance().setPatternSku(patternSku);
    }

    /**
     * A repeat tap on the none entry is ignored. Otherwise selectPalette resets the sku item and
     * pattern to NONE and reapplies with the default style.
     */
    private boolean onNoneItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            resetApplyEvent();
            selectPalette(holder.getAdapterPosition(), true);
        }
        return true;
    }

    /**
     * The first tap on a color selects and applies it. A second tap on the selected color matters
     * only when free trials are on and the sku is built in. If the selected pattern is a
     * free-trial pattern, preview info is sent with a limit of 0. Then look information opens when
     * edits can be applied; otherwise the action dialog for the current panel is shown.
     */
    private boolean onColorItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            resetApplyEvent();
            paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            onPaletteItemSelected(paletteAdapter.getSelectedItem(), false, lipColorPreviewCallback);
        } else if (FeatureFlags.isFreeTrialEnabled() && skuUnit.isBuiltInSku()) {
            EditViewActivity editViewActivity = getEditActivity();
            // The pattern is read from patternAdapter, not from skuUnit, so the free-trial check
            // follows the pattern strip's selection.
            YMKPrimitiveData.Pattern pattern = patternAdapter.getSelectedItem().getSku().getPattern();
            if (ActivityUtils.isAlive(editViewActivity) && FeatureFlags.isFreeTrialPattern(pattern.getGuid())) {
                updatePreviewInfoByLipColorPattern(0);
                if (editViewActivity.canApplyEdit()) {
                    editViewActivity.showLookInformation(null);
                    new PageEvent.Builder().withPage("photoedit_lipcolor_panel").send();
                } else {
                    editViewActivity.showActionDialog(null,
                            editViewActivity.resolvePanelName(MakeupStateManager.getCurrentPanel()), null);
                }
            }
        }
        return true;
    }

    /**
     * The first tap works like a color item but uses lipArtPreviewCallback. A repeat tap acts only
     * for a non-premium user on a premium pattern, and opens look information only when the
     * activity is alive and can apply edits.
     */
    private boolean onLipArtItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            resetApplyEvent();
            paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            onPaletteItemSelected(paletteAdapter.getSelectedItem(), false, lipArtPreviewCallback);
        } else if (!IAPInfo.getInstance().isPremium() && skuUnit.getPatternSku().getPattern().isPremium()) {
            EditViewActivity editViewActivity = getEditActivity();
            if (ActivityUtils.isAlive(editViewActivity) && editViewActivity.canApplyEdit()) {
                editViewActivity.showLookInformation(null);
                new PageEvent.Builder().withPage("photoedit_lipart_panel").send();
            }
        }
        return true;
    }

    /**
     * Ends a download started by onInplaceLipArtItemClick. position is the adapter slot captured
     * at tap time. The entry in that slot is replaced by the first combined palette, then selected
     * and applied.
     */
    private void onLipArtDownloaded(int position, List paletteGuids) throws Exception {
        // the user may already be on another category
        if (!CollectionUtils.isEmpty(paletteGuids) && isPanelActive() && getCurrentTabCategory() == TabCategory.LIP_ART) {
            paletteAdapter.replaceItem(new SkuUnit.SkuItem(SkuManager.LIP_ART_SKU, (String) paletteGuids.get(0)), position);
            paletteAdapter.setSelectedPosition(position);
            onPaletteItemSelected(paletteAdapter.getSelectedItem(), false, lipArtPreviewCallback);
        }
    }

    /**
     * If the tabs were never built, initTabs(LIP_ART) comes first so that selectTab has a
     * tabAdapter to update. selectTab is passed as a lambda, so it is not run while the chain is
     * being built.
     */
    private xt.a_2 createLipArtTabTransition() throws Exception {
        if (tabAdapter == null) {
            return initTabs(TabCategory.LIP_ART).e(xt.a_2.z(() -> selectTab(TabCategory.LIP_ART)));
        }
        return xt.a_2.z(() -> selectTab(TabCategory.LIP_ART));
    }

    /**
     * Downloads a lip art item that is listed but not on the device. The progress bar gets
     * fraction*100 truncated to an int, so 0.376 shows 37. After the download, the item's combined
     * palette guids are looked up using DatabaseAccess.queryScheduler. Network errors are shown
     * and the chain's lambda hides the progress container. The guids go to onLipArtDownloaded.
     */
    private boolean onInplaceLipArtItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            int position = holder.getAdapterPosition();
            ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getItem(position);
            View downloadContainer = holder.itemView.findViewById(R.id.downloadItemProgressContainer);
            downloadContainer.setVisibility(View.VISIBLE);
            String lipArtPaletteGuid = item.getSkuItem().getGuid();
            addDisposable(PremiumMakeupManager.INSTANCE.download(lipArtPaletteGuid, new io.reactivex.functions.Consumer<DownloadTask.Progress>() {
                @Override
                public void accept(DownloadTask.Progress progress) throws Exception {
                    ((ProgressBar) holder.itemView.findViewById(R.id.downloadItemProgress))
                            .setProgress((int) (progress.getFraction() * 100.0));
                }
            })
                    .observeOn(DatabaseAccess.queryScheduler)
                    .flatMap(result -> Single.just(PanelDataCenter.getCombinedSkuGuids(lipArtPaletteGuid)))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(e -> PremiumMakeupManager.INSTANCE.showNetworkError(e, getActivity()))
                    .doAfterTerminate(() -> downloadContainer.setVisibility(View.GONE))
                    .subscribe(
                            paletteGuids -> onLipArtDownloaded(position, paletteGuids),
                            ErrorHandler.LOG
                    ));
        }
        return true;
    }

    /**
     * Without network, only the network error is shown. With network, a lip art sync starts and
     * the tapped view is passed along, so a failed premium sync can reset this item's spinner
     * through onPremiumItemsQueryFailed.
     */
    private boolean onDefaultLipArtItemClick(BaseLiveAdapter.ItemViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            if (YMKNetworkAPI.isNetworkAvailable()) {
                queryLipArtItems(TabCategory.LIP_ART, holder.itemView);
                showDownloading(holder.itemView, true);
            } else {
                PremiumMakeupManager.INSTANCE.showNetworkError(null, getActivity());
            }
        }
        return true;
    }

    /** The tabs of a camera's lipstick panel: lip art is not offered while a consultant teaches. */
    public static List<TabCategory> getTabMode(boolean teachingMode) {
        return getTabCategories(!teachingMode);
    }

    /** The lip-art rows of a camera's panel: none while it records video (lip art is a photo feature), else buildLipArtItems. */
    public static List<SkuUnit.SkuItem> getLipArtPaletteItems(List<SkuUnit.SkuItem> items, boolean videoMode) {
        return PremiumMakeupManager.INSTANCE.isLipArtDisabled(videoMode) ? new ArrayList<>() : buildLipArtItems(items, false);
    }

    /**
     * Measures every tab and spreads the remaining width of the view over the tabs.
     */
    public static void distributeTabWidths(RecyclerView view, LipstickTabCategoryAdapter adapter) {
        // Worked example: a view 1000 wide with tabs measuring 200, 250 and 250 leaves remaining
        // 300 and average 100. The first two tabs become 300 and 350, and the last becomes 250 +
        // 300 - 2*100 = 350, for a total of exactly 1000. With remaining 301, the last tab takes
        // the extra pixel lost to integer division.
        List<Integer> widths = new ArrayList<>();
        int remaining = view.getWidth();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each tab is created and bound off screen only to be measured. Its width comes from a
            // measure with unspecified width and at most the strip height, followed by a layout
            // call.
            LipstickTabCategoryAdapter.TabHolder fakeHolder =
                    (LipstickTabCategoryAdapter.TabHolder) adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(fakeHolder, i);
            fakeHolder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.AT_MOST));
            View itemView = fakeHolder.itemView;
            itemView.layout(0, 0, itemView.getMeasuredWidth(), fakeHolder.itemView.getMeasuredHeight());
            int width = fakeHolder.itemView.getWidth();
            widths.add(width);
            remaining -= width;
        }
        int average = remaining / adapter.getItemCount();
        // If the tabs already fill or overflow the strip, no widths are passed to the adapter.
        if (remaining > 0) {
            for (int i = 0; i < widths.size(); i++) {
                if (i == widths.size() - 1) {
                    widths.set(i, widths.get(i) + remaining - (adapter.getItemCount() - 1) * average);
                } else {
                    widths.set(i, widths.get(i) + average);
                }
            }
            adapter.setItemWidths(widths);
        }
    }

    /**
     * Opens the web store on the free-trial page for the lip color toast. Does nothing once the
     * fragment has no activity.
     */
    private void onFreeTrialToastClick(View view) {
        if (getActivity() != null) {
            ActivityHelper.openWebStore(getActivity(),
                    IAPWebStoreHelper.buildSourceInfo("photoedit_lipcolor_free_try_message"));
        }
    }

    /**
     * Builds the lip art band: used or default items first, then premium patterns, a divider and the rest.
     */
    @WorkerThread
    public static List<SkuUnit.SkuItem> buildLipArtItems(Iterable<SkuUnit.SkuItem> items, boolean ignoreUsed) {
        // The band starts with the first combined sku guid of each downloaded item, or the item's
        // own guid when it has none. If nothing is downloaded and the store is not the China
        // store, a "default_lipart" entry goes first for non-premium users or for premium users
        // with purchased items. This block is skipped when ignoreUsed is set for a non-premium
        // user.
        Collection<String> used1stSkuInBand = new ArrayList<>();
        if (!ignoreUsed || IAPInfo.getInstance().isPremium()) {
            FaceArtManager cache = FaceArtManager.INSTANCE;
            List<MakeupItemMetadata> localMetas = cache.getDownloadedItems();
            if (!CollectionUtils.isEmpty(localMetas)) {
                for (MakeupItemMetadata localMeta : localMetas) {
                    List<String> combineSkus = PanelDataCenter.getCombinedSkuGuids(localMeta.getGuid());
                    if (CollectionUtils.isEmpty(combineSkus)) {
                        used1stSkuInBand.add(localMeta.getGuid());
                        continue;
                    }
                    used1stSkuInBand.add(combineSkus.get(0));
                }
            } else if (!StoreProvider.CURRENT.isChina() && (!IAPInfo.getInstance().isPremium() || cache.hasPurchasedItems())) {
                used1stSkuInBand.add("default_lipart");
            }
        }
        Collection<String> premiumPatternSkuGuids = new ArrayList<>();
        Collection<String> patternSkuGuids = new ArrayList<>();
        // Guids already in the band are skipped, and items with no pattern colors are dropped. The
        // rest are split by whether the pattern of their first color source is premium.
        for (SkuUnit.SkuItem query : items) {
            if (used1stSkuInBand.contains(query.getGuid())) {
                continue;
            }
            List<ColorDataSource> sources = PanelDataCenter.getPatternColors(query.getGuid());
            if (!CollectionUtils.isEmpty(sources)) {
                YMKPrimitiveData.Pattern pattern = PanelDataCenter.getPattern(sources.get(0).getPatternGuid());
                if (pattern != null && pattern.isPremium()) {
                    premiumPatternSkuGuids.add(query.getGuid());
                    continue;
                }
                patternSkuGuids.add(query.getGuid());
            }
        }
        // With ignoreUsed set for a non-premium user, premium items are never added. Example:
        // items A (premium), B and C, with B downloaded. Normally this gives B, A, divider, C.
        // With ignoreUsed for a non-premium user it gives B, C.
        if (!ignoreUsed || IAPInfo.getInstance().isPremium()) {
            used1stSkuInBand.addAll(premiumPatternSkuGuids);
            // The divider is added only when something comes before it and regular patterns
            // follow, and never twice.
            if (!CollectionUtils.isEmpty(used1stSkuInBand) && !CollectionUtils.isEmpty(patternSkuGuids)
                    && !used1stSkuInBand.contains("divider")) {
                used1stSkuInBand.add("divider");
            }
        }
        used1stSkuInBand.addAll(patternSkuGuids);
        List<SkuUnit.SkuItem> retList = new ArrayList<>();
        // Every guid, including the "default_lipart" and "divider" markers, is wrapped as a
        // LIP_ART_SKU item.
        for (String guid : used1stSkuInBand) {
            retList.add(new SkuUnit.SkuItem(SkuManager.LIP_ART_SKU, guid));
        }
        return retList;
    }

    /**
     * Called by skuUnit when its sku changes; it does nothing until the tab adapter exists. A
     * switch to LIP_ART_SKU marks ONE_COLOR as the selected tab. Then the unit view is refreshed,
     * palettes reload for the current tab, and the color picker gets the new sku id.
     */
    private void onSkuChanged(SkuUnit unit, SkuInfo skuInfo, boolean patternFromPin) {
        LipstickTabCategoryAdapter adapter = tabAdapter;
        if (adapter == null) {
            return;
        }
        if (skuInfo == SkuManager.LIP_ART_SKU) {
            adapter.setSelectedCategory(TabCategory.ONE_COLOR);
            tabAdapter.notifyDataSetChanged();
        }
        applyColorPanelInfo(unit);
        refreshAfterSkuChange();
        colorPickerUnit.setSkuGuid(skuInfo.getGuid());
    }

    /**
     * State 0 hides the free-trial toast. Any other state checks the toast again for the current
     * pattern, and that check may still hide it.
     */
    public void onSkuStateChanged(SkuUnit unit, int state) {
        if (state == 0) {
            updateFreeTrialToast(null);
        } else {
            updateFreeTrialToast(unit.getPatternSku().getGuid());
        }
    }

    /**
     * Tapping the selected tab does nothing. Otherwise the tab switches and a lip art sync runs
     * with no view, so its failures are only logged.
     */
    private boolean onTabClick(BaseLiveAdapter.ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == tabAdapter.getSelectedPosition()) {
            return true;
        }
        selectTab(tabAdapter.getItem(position).getCategory());
        queryLipArtItems(getCurrentTabCategory(), null);
        return true;
    }

    /**
     * The lip art tab is offered when lip art is not hidden, or when lip art items exist even
     * though it is hidden. requireNonNull throws if the fragment has no activity.
     */
    private void createTabAdapter(TabCategory category, Boolean hasLipArtItems) throws Exception {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        LipstickTabCategoryAdapter.Mode mode = LipstickTabCategoryAdapter.Mode.EDIT;
        List<TabCategory> tabCategories = getTabCategories(!PremiumMakeupManager.INSTANCE.isLipArtDisabled(false) || hasLipArtItems);
        (tabAdapter = new LipstickTabCategoryAdapter(activity, mode, tabCategories)).setItemClickListener(holder -> onTabClick(holder));
        tabAdapter.setSelectedCategory(category);
    }

    /**
     * Callers must first check hasLipstickSettings. The float intensity is truncated, so 72.9
     * becomes 72.
     */
    public static int getIntensity(SessionState state) {
        return (int) state.getMakeupState().getLipstickSettings().getIntensity();
    }

    /**
     * For a built-in sku the pattern list depends on the sku, so patterns reload before the unit
     * view is refreshed. Other skus refresh at once.
     */
    private void onSkuUnitChanged() {
        if (skuUnit.isBuiltInSku()) {
            Log.d("LipstickPanel", "different sku unit with built-in sku");
            reloadPatterns(false, () -> applyColorPanelInfo(skuUnit));
        } else {
            applyColorPanelInfo(skuUnit);
        }
    }

    /**
     * Arguments for opening from the lip art icon: tabs and brand icon hidden, and
     * enterFromLipArtIcon set. onActivityCreated reads them back.
     */
    @NonNull
    public static Bundle createLipArtIconArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HIDE_TAB_CATEGORY", true);
        bundle.putBoolean("HIDE_BRAND_ICON", true);
        bundle.putBoolean("ENTER_FROM_LIP_ART_ICON", true);
        return bundle;
    }

    /**
     * Runs after skuUnit has been reloaded for a completed image state. skuGuid is the sku from
     * before the reload, so isSameSku says whether the image state changed the sku. With neither
     * lipstick nor lip art settings, palettes are fully rebuilt only when the sku changed, and the
     * none entry is selected in both cases.
     */
    private void onImageStateApplied(String skuGuid, SessionState state, TabCategory tabCategory) throws Exception {
        boolean isSameSku = skuUnit.getSkuInfo().getGuid().equals(skuGuid);
        if (!hasLipstickSettings(state) && !hasLipArtSettings(state)) {
            reloadPalettes(!isSameSku);
            return;
        }
        if (hasLipstickSettings(state)) {
            int intensity = getIntensity(state);
            seekBarUnit.setProgress(intensity);
        }
        SkuUnit.SkuItem currentSkuItem = skuUnit.getSelectedPalette();
        // Same built-in sku: the tab category is applied again (skipped when entered from the lip
        // art icon), palettes reload, and the item is reselected with its patterns. Same
        // non-built-in sku: the item is selected directly. Different sku: the tab is applied,
        // palettes reload, then onSkuUnitChanged runs. Each async path closes its busy indicator
        // through the holder.
        if (isSameSku) {
            if (skuUnit.isBuiltInSku()) {
                Log.d("LipstickPanel", "go directly to palette");
                CloseableHolder holder = getDefaultTimedSession();
                xt.a_2 transform = enterFromLipArtIcon ? xt.a_2.k() : applyCurrentTabCategory();
                transform.r(holder::close).b(ActionHelper.observer(
                        () -> loadPalettes(false, false, false, () -> reloadPalette(currentSkuItem, tabCategory))));
            } else {
                Log.d("LipstickPanel", "not a built-in sku, directly go to palette");
                selectPaletteItem(currentSkuItem, false, tabCategory.paletteCategory);
                applyColorPanelInfo(skuUnit);
            }
        } else {
            Log.d("LipstickPanel", "different sku unit");
            CloseableHolder holder = getDefaultTimedSession();
            applyCurrentTabCategory().r(holder::close).b(ActionHelper.observer(
                    () -> loadPalettes(false, false, false, () -> onSkuUnitChanged())));
        }
    }

    /**
     * Tabs and brand icon visible. ENTER_FROM_LIP_ART_ICON is absent, so onActivityCreated reads
     * it as false.
     */
    @NonNull
    public static Bundle createDefaultArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HIDE_TAB_CATEGORY", false);
        bundle.putBoolean("HIDE_BRAND_ICON", false);
        return bundle;
    }

    /**
     * The seek bar shows only for a real lipstick palette past the none entry; lip art palettes
     * and the none entry hide it. updateSeekBarVisibility then sets or clears the forced-hide flag
     * from the item's beauty mode.
     */
    private void onPatternsReloaded(SkuUnit.SkuItem currentSkuItem) {
        if (!isNoneSkuItem() && paletteAdapter.getSelectedPosition() > 0
                && paletteAdapter.getSelectedItem().getBeautyMode() != BeautyMode.LIP_ART) {
            showSeekBar();
        } else {
            hideSeekBar();
        }
        applyColorPanelInfo(skuUnit);
        updateSeekBarVisibility(currentSkuItem.getPalette().getBeautyMode());
    }

    /**
     * Reads only the first comma-separated value, and parses it only when it is a plain run of
     * digits. "80,60" gives 80.0. "0.5,1" gives 0.0 because of the decimal point. ",," splits into
     * an empty array and gives 0.0.
     */
    public static float parseIntensity(ColorDataSource patternColor) {
        String[] parts = patternColor.getIntensities().split(",");
        int length = parts.length;
        float intensity = 0.0F;
        if (length <= 0) {
            return 0.0F;
        }
        return TextUtils.isDigitsOnly(parts[0]) ? Float.parseFloat(parts[0]) : intensity;
    }

    /**
     * Reselects the item within its category's palettes first, then reloads patterns, so
     * onPatternsReloaded sees the final palette selection.
     */
    private void reloadPalette(SkuUnit.SkuItem currentSkuItem, TabCategory result) {
        selectPaletteItem(currentSkuItem, false, result.paletteCategory);
        reloadPatterns(false, () -> onPatternsReloaded(currentSkuItem));
    }

    /** applyLipArtToState for a stored palette (a look's lip-art palette, as the web preview finds it). */
    @WorkerThread
    public static void applyLook(YMKPrimitiveData.Palette palette, String patternGuid, ColorDataSource.ColorData defaultColor,
                                 MakeupState result) {
        applyLipArtToState(new YMKPrimitiveData.ColorPalette(palette.getGuid(), null, "", palette.getSourceType(), false,
                BeautyMode.LIP_ART, 0, "", new ArrayList<>(PanelDataCenter.getPaletteColors(palette))), patternGuid, defaultColor, result);
    }

    /**
     * Builds lip art settings: intensity from the first pattern color's intensities, colors from
     * the palette, style and tone from defaultColor, and DEFAULT_SKU as the sku. A palette with no
     * pattern colors leaves result untouched. The settings take defaultColor's pattern guid, while
     * the tag and Pattern use patternGuid.
     */
    @WorkerThread
    public static void applyLipArtToState(YMKPrimitiveData.ColorPalette newPalette, String patternGuid,
            ColorDataSource.ColorData defaultColor, MakeupState result) {
        List<ColorDataSource> patternColors = PanelDataCenter.getPatternColors(newPalette.getGuid());
        if (CollectionUtils.isEmpty(patternColors)) {
            return;
        }
        MakeupState.BeautyModeSettings availSettings = new MakeupState.BeautyModeSettings(SkuManager.DEFAULT_SKU,
                defaultColor.getPatternGuid(), newPalette.getGuid(), null, PanelDataCenter.getPaletteColors(newPalette),
                parseIntensity(patternColors.get(0)), defaultColor.getStyle(),
                new MakeupState.Tone(defaultColor.getToneHue(), defaultColor.getToneSaturation(),
                        defaultColor.getToneBrightness(), defaultColor.getToneContrast()));
        MakeupState.Tag availTag = new MakeupState.Tag();
        availTag.setPatternGuid(patternGuid);
        YMKPrimitiveData.Pattern pattern = PanelDataCenter.getPattern(patternGuid);
        result.setLipArtSettings(new MakeupState.Commit(availSettings, availTag, pattern));
        result.setLipstickSettings(null);
    }

    /**
     * Lip art mode wins first. A palette with one color or none is ONE_COLOR. Multi-color palettes
     * are TWO_COLORS when the stored style is upper/lower, and OMBRE otherwise, including when no
     * style is stored.
     */
    @WorkerThread
    public static TabCategory getTabCategory(@NonNull SkuUnit.SkuItem paletteItem) {
        if (paletteItem.getPalette().getBeautyMode() == BeautyMode.LIP_ART) {
            return TabCategory.LIP_ART;
        }
        if (paletteItem.getPalette().getColorCount() <= 1) {
            return TabCategory.ONE_COLOR;
        }
        YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(paletteItem.getGuid());
        return style != null && style.getStyle().isUpperLower() ? TabCategory.TWO_COLORS : TabCategory.OMBRE;
    }

    /**
     * Built-in templates select the lip art tab; other templates take the tab from the current sku
     * item. In both cases startLoadAllPalettes is passed on to loadPatterns.
     */
    private SingleSource<Boolean> loadTemplateCategory(TemplateSession info, Boolean startLoadAllPalettes) throws Exception {
        if (info instanceof TemplateSession.Builtin) {
            return createLipArtTabSelection().W(startLoadAllPalettes);
        }
        return applyCurrentTabCategory().W(startLoadAllPalettes);
    }

    /**
     * The banner must exist before loadPalettes reaches setPalettes, which sets its visibility.
     * initPatternAdapter attaches the adapter that getPatterns just built. When
     * startLoadAllPatterns is false, patterns reload for the chosen palette and the intensity is
     * restored from the state before onPaletteApplied.
     */
    private void onPatternsLoaded(Boolean startLoadAllPatterns, List patterns) throws Exception {
        initLipArtBanner();
        colorPickerUnit.setSkuGuid(skuUnit.getSkuInfo().getGuid());
        initPatternAdapter();
        loadPalettes(startLoadAllPatterns, false, false, new CompletionCallback() {
            private void onPatternsReady() {
                restoreIntensity();
                onPaletteApplied();
            }

            @Override
            public void run() {
                if (!startLoadAllPatterns) {
                    reloadPatterns(false, () -> onPatternsReady());
                } else {
                    onPaletteApplied();
                }
            }
        });
    }

    private xt.e_2 loadPatterns(Boolean startLoadAllPatterns) throws Exception {
        return Single.wrap(ListenableFutures.toFlowable(getPatterns(), CallingThread.MAIN))
                .doOnSuccess(patterns -> onPatternsLoaded(startLoadAllPatterns, patterns))
                .ignoreElement().to(xt.a_2::new);
    }

    /**
     * A palette with lip art info returns the saved progress for this pattern and palette, or
     * absent so the seek bar is left alone. Any other palette computes the intensity from the
     * Stylist with useDefaultIntensity false.
     */
    private Optional querySeekBarValue(String patternGuid) throws Exception {
        YMKPrimitiveData.ColorPalette palette = skuUnit.getSelectedPalette().getPalette();
        String colorPaletteGuid = palette.getGuid();
        if (palette.getLipArtInfo() != null) {
            List savedPatternSeekBarValue = PanelDataCenter.getSeekBarValues(patternGuid, colorPaletteGuid);
            if (savedPatternSeekBarValue != null && !savedPatternSeekBarValue.isEmpty()) {
                Log.d("LipstickPanel", "pattern seek bar progress: " + savedPatternSeekBarValue.get(0));
                return Optional.of((Integer) savedPatternSeekBarValue.get(0));
            }
            return Optional.absent();
        }
        return Optional.of(computeIntensity(false, Stylist.getInstance()));
    }

    /**
     * An absent value leaves the current progress untouched.
     */
    private void applySeekBarValue(Optional intensity) {
        if (intensity.isPresent()) {
            seekBarUnit.setProgress((Integer) intensity.get());
        }
    }

    /**
     * @param withLipArt whether the lip art tab is shown
     * @return the lipstick tabs
     */
    public static List<TabCategory> getTabCategories(boolean withLipArt) {
        // The order defines the tab strip: lip art first when shown, then one color, two colors
        // and ombre. The list always has three or four entries.
        List<TabCategory> tabCategoryList = new ArrayList<>();
        if (withLipArt) {
            tabCategoryList.add(TabCategory.LIP_ART);
        }
        tabCategoryList.add(TabCategory.ONE_COLOR);
        tabCategoryList.add(TabCategory.TWO_COLORS);
        tabCategoryList.add(TabCategory.OMBRE);
        return tabCategoryList;
    }

    /**
     * holder is the item's root view. The spinner container and the download icon are toggled
     * opposite to each other.
     */
    public static void showDownloading(View holder, boolean showDownloading) {
        holder.findViewById(R.id.downloadItemProgressContainer)
                .setVisibility(showDownloading ? View.VISIBLE : View.GONE);
        holder.findViewById(R.id.downloadIcon)
                .setVisibility(showDownloading ? View.GONE : View.VISIBLE);
    }

    /**
     * Reselects the current item within the given tab's palettes, sends preview info again and
     * rewrites the state. applyPatternGuid calls it after the seek bar value is applied.
     */
    private xt.e_2 refreshPalette(TabCategory tabCategory) throws Exception {
        selectPaletteItem(skuUnit.getSelectedPalette(), false, tabCategory.paletteCategory);
        updatePreviewInfoByLipColorPattern(CloudExportHelper.lipColorValue());
        return updateMakeupStateAsync();
    }

    /**
     * The default style is drawn only when asked. The seek bar is then hidden and loading
     * finished, as applyColors is reached from selectPalette.
     */
    private void onColorsApplied(boolean applyDefaultStyle) throws Exception {
        if (applyDefaultStyle) {
            updatePreview(true, true);
        }
        hideSeekBar();
        EditViewActivity.finishLoading();
    }

    /**
     * The Stylist gets the pattern before the state is rewritten, so the preview in
     * onColorsApplied uses it.
     */
    private void applyColors(boolean applyDefaultStyle) {
        setStylistPattern(skuUnit.getPatternSku());
        updateMakeupStateAsync().b(ActionHelper.observer(() -> onColorsApplied(applyDefaultStyle)));
    }

    /**
     * initSkuUnit binds seekBarUnit, so initSeekBar must run first.
     */
    public final void initUnits() {
        initSeekBar();
        initSkuUnit();
        initFreeTrialToast();
    }

    /**
     * Only completed events are handled. The sku guid is captured before skuUnit reloads, so
     * onImageStateApplied can compare. Entering from the lip art icon with lipstick settings
     * applies a lip art template. Lip art settings in lipstick mode, or lipstick settings in lip
     * art mode, reload the unit in the other mode. Anything else is a plain reload. The tab for
     * the reloaded item is then found using DatabaseAccess.queryScheduler.
     */
    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        SessionState state = event.getSessionState();
        if (!event.isCompleted()) {
            return;
        }
        String preSkuGuid = skuUnit.getSkuInfo().getGuid();
        xt.a_2 from = enterFromLipArtIcon && hasLipstickSettings(state)
                ? skuUnit.applyTemplate(createLipArtTemplate(state), true, false).ignoreElement().to(xt.a_2::new)
                : hasLipArtSettings(state) && getBeautyMode() == BeautyMode.LIP_STICK
                ? skuUnit.reloadForMode(state, BeautyMode.LIP_ART)
                : hasLipstickSettings(state) && getBeautyMode() == BeautyMode.LIP_ART
                ? skuUnit.reloadForMode(state, BeautyMode.LIP_STICK)
                : skuUnit.reload(state);
        addDisposable(from
                .J(DatabaseAccess.queryScheduler)
                .V(() -> getTabCategory(skuUnit.getSelectedPalette()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        tab -> onImageStateApplied(preSkuGuid, state, tab),
                        eu.RxHandlers.ignore()
                ));
    }

    /**
     * Rebuilds the palette strip from a fetched list: new adapter, click listeners per view type,
     * then the item action unit wraps the adapter, and the result becomes paletteAdapter. It also
     * sets banner and tab strip visibility, so lipArtBanner must already exist.
     */
    public final void setPalettes(List<SkuUnit.SkuItem> skuItemList) {
        paletteAdapter = new LipstickPaletteAdapter(getActivity(), skuItemList);
        initPaletteClickListeners();
        itemActionUnit = new ItemActionUnit(skuUnit.getSkuHandler()) {
            // Removes the item's first pattern from the cache and from the database; the database
            // result is only logged. Palettes with no pattern colors are left as they are.
            private void deleteLipArt(String guid) {
                List patternColors = PanelDataCenter.getPatternColors(guid);
                if (!CollectionUtils.isEmpty(patternColors)) {
                    FaceArtManager.INSTANCE.delete(((ColorDataSource) patternColors.get(0)).getPatternGuid());
                    LipstickPanel.this.addDisposable(PanelDataCenter.deleteLipArt(true, ((ColorDataSource) patternColors.get(0)).getPatternGuid())
                            .subscribe(deleted -> logDeleted(patternColors, deleted), ErrorHandler.LOG));
                }
            }

            // The deletion is scheduled with DatabaseAccess.queryScheduler, while the selection is
            // fixed at once. If the selected item is still lip art it is applied again; otherwise
            // the none entry at 0 is selected.
            @Override
            public void onItemRemoved(boolean wasSelected, String guid) {
                LipstickPanel.this.addDisposable(xt.a_2.D(() -> deleteLipArt(guid))
                        .R(DatabaseAccess.queryScheduler)
                        .P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG));
                if (wasSelected) {
                    if (paletteAdapter.getSelectedItem().getBeautyMode() == BeautyMode.LIP_ART) {
                        onPaletteItemSelected(paletteAdapter.getSelectedItem(), false, CompletionCallback.EMPTY);
                    } else {
                        selectPalette(0, true);
                    }
                }
            }

            private void logDeleted(List patternColors, Boolean deleted) throws Exception {
                Log.d("LipstickPanel", "deleteFromDb " + ((ColorDataSource) patternColors.get(0)).getPatternGuid() + ": " + deleted);
            }

            @Override
            public boolean usesPersistentPanel() {
                return false;
            }
        };
        // Only premium users on the lip art tab get the barrier wrapper, whose callbacks route to
        // the panel's barrier methods over paletteView.
        if (getCurrentTabCategory() == TabCategory.LIP_ART && IAPInfo.getInstance().isPremium()) {
            paletteAdapter = itemActionUnit.bindPanel(paletteAdapter, new ItemActionUnit.ItemPanel() {
                @Override
                public boolean isInEditMode() {
                    return LipstickPanel.this.isEditLocked();
                }

                @Override
                public void exitEditMode() {
                    LipstickPanel.this.notifyActivityRefresh();
                }

                @Override
                public void setTouchListener(BarrierView.TouchListener listener) {
                    LipstickPanel.this.handleBarrierTouch(paletteView, listener);
                }
            });
        } else {
            paletteAdapter = itemActionUnit.attachDefault(paletteAdapter);
        }
        (paletteLayoutManager = new LinearLayoutManager(getActivity())).setOrientation(LinearLayoutManager.HORIZONTAL);
        paletteView.setLayoutManager(paletteLayoutManager);
        paletteView.setAdapter(paletteAdapter);
        updatePaletteLipstickType();
        // The banner shows only for built-in skus, outside the China store, when isGoogleMarket
        // holds, and while no event is showing.
        lipArtBanner.setVisibility(skuUnit.isBuiltInSku() && !StoreProvider.CURRENT.isChina() && PackageUtils.isGoogleMarket()
                && !EventUnit.isEventShowing(getActivity()) ? View.VISIBLE : View.GONE);
        // Tabs are hidden for skus that are not built in, or when HIDE_TAB_CATEGORY was set.
        tabView.setVisibility(!skuUnit.isBuiltInSku() || hideTabCategory ? View.GONE : View.VISIBLE);
        updatePatternVisibility(true);
    }

    /**
     * True only when opened from the web store with a use template whose mode is neither lip art
     * nor lipstick. A missing template, or any other entry, counts as this panel.
     */
    @Override
    public boolean isForOtherPanel() {
        if (isFromWebStore()) {
            DownloadUseUtils.UseTemplate template = DownloadUseUtils.getUseTemplate(getEditActivity());
            if (template != null) {
                BeautyMode beautyMode = template.beautyMode;
                if (beautyMode != BeautyMode.LIP_ART && beautyMode != BeautyMode.LIP_STICK) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void initPatternAdapter() {
        // Acts only on a different pattern. It stores the pattern on skuUnit before
        // onPatternItemSelected, then updates the lipstick type held by the palette adapter.
        patternAdapter.setItemClickListener(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder itemHolder) {
                if (patternAdapter.getSelectedPosition() != itemHolder.getAdapterPosition()) {
                    resetApplyEvent();
                    patternAdapter.setSelectedPosition(itemHolder.getAdapterPosition());
                    PatternItems.PatternItem patternItem = patternAdapter.getSelectedItem();
                    skuUnit.setPatternSku(patternItem.getSku());
                    onPatternItemSelected(patternItem);
                    updatePaletteLipstickType();
                }
                return true;
            }
        });
        patternView.setAdapter(patternAdapter);
    }

    /**
     * Only for built-in skus outside lip art mode. Example: pattern NONE and nothing selected in
     * the strip gives GLOSS with an empty guid. A lip color pattern selected in the strip gives
     * its own type and guid. A guid that maps to LipstickType.NONE falls back to GLOSS.
     */
    public final void updatePaletteLipstickType() {
        if (skuUnit.isBuiltInSku()) {
            BeautyMode mode = getSelectedBeautyMode();
            BeautyMode lipArtMode = BeautyMode.LIP_ART;
            if (mode != lipArtMode) {
                YMKPrimitiveData.LipstickType defaultType;
                if (skuUnit.getPatternSku() != SkuUnit.PatternSku.NONE) {
                    defaultType = YMKPrimitiveData.LipstickType.fromId(skuUnit.getSelectedPattern().getGuid());
                } else {
                    defaultType = DEFAULT_LIPSTICK_TYPE;
                }
                if (defaultType == YMKPrimitiveData.LipstickType.NONE) {
                    defaultType = DEFAULT_LIPSTICK_TYPE;
                }
                boolean isPatternFromLipArt = skuUnit.getPatternSku().getPattern().getBeautyMode() == lipArtMode;
                YMKPrimitiveData.LipstickType lipstickType = (patternAdapter.getSelectedPosition() != -1) && !isPatternFromLipArt
                        ? YMKPrimitiveData.LipstickType.fromId(patternAdapter.getSelectedItem().getGuid())
                        : defaultType;
                paletteAdapter.setLipstickType(lipstickType.getId(),
                        (patternAdapter.getSelectedPosition() != -1) && !isPatternFromLipArt ? patternAdapter.getSelectedItem().getGuid() : "");
            }
        }
    }

    /**
     * Creates the color picker and its listener, attaches the seek bar and fills the picker from
     * the current state. It needs seekBarUnit, so initUnits must run first.
     */
    public final void initColorPicker() {
        ColorPickerUnit.Controller controller = new ColorPickerUnit.Controller(this);
        (colorPickerUnit = ColorPickerUnit.create(this, new ColorPickerCallbacks.Listener() {
            // Only holographic patterns get the palette adapter's holographic update after a color
            // change.
            private void updateHolographic(MakeupState.BeautyModeSettings settings) {
                if (YMKPrimitiveData.LipstickType.fromId(settings.getPatternGuid()) == YMKPrimitiveData.LipstickType.HOLOGRAPHIC) {
                    paletteAdapter.updateHolographic(settings.getPaletteGuid());
                }
            }

            // Patterns reload for the selected palette, and the emitter gets the new index of
            // patternGuid, or -1 if it is absent.
            private void reloadPatternsForPalette(String patternGuid, SingleEmitter emitter) throws Exception {
                ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
                loadPatternsForPalette(item.getSkuItem(), false,
                        () -> emitter.onSuccess(patternAdapter.indexOfGuid(patternGuid)));
            }

            // An index of -1 or past the end throws, so the pattern change fails. A valid index
            // updates skuUnit, the Stylist and StatusManager together.
            private xt.e_2 selectPatternAt(String patternGuid, Integer position) throws Exception {
                if (!patternAdapter.isValidPosition(position)) {
                    throw new IndexOutOfBoundsException("updatePattern to a wrong position");
                }
                SkuUnit.PatternSku pattern = patternAdapter.getItem(position).getSku();
                skuUnit.setPatternSku(pattern);
                setStylistPattern(pattern);
                StatusManager.getInstance().setPatternGuid(patternGuid);
                return xt.a_2.k();
            }

            // Resets the selected slot, puts the picker colors on it and redraws only that slot.
            // Nothing happens when the selection is not a valid position.
            public final void updateSelectedPaletteColors() {
                if (paletteAdapter.isValidPosition(paletteAdapter.getSelectedPosition())) {
                    paletteAdapter.resetItem(paletteAdapter.getSelectedPosition());
                    ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).setColors(colorPickerUnit.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
            }

            // Needs at least one picker color, whose intensity becomes the seek bar value. Then
            // the selected slot is updated, the state rewritten, and the palette applied again
            // with the current lip style and beauty mode.
            public xt.a_2 applySelectedColors() {
                seekBarUnit.setProgress(((YMKPrimitiveData.EyebrowDataSet) colorPickerUnit.getColors().get(0)).getIntensity());
                updateSelectedPaletteColors();
                YMKPrimitiveData.Pattern pattern = patternAdapter.getSelectedItem().getSku().getPattern();
                YMKPrimitiveData.ColorPalette palette = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                return updateMakeupStateAsync().e(PanelDataCenter.applyPalette(palette, pattern,
                        LipstickPanel.this.getDataEditState().getLipStyle(), LipstickPanel.this.getBeautyMode()));
            }

            // Without lipstick settings nothing changes. Otherwise the toast is updated, the
            // stored pattern for this palette is switched, patterns reload and the new pattern is
            // selected. The index lookup runs only after the reload, so it searches the new strip.
            public final xt.a_2 changePatternType(String patternGuid) {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                if (settings == null) {
                    return xt.a_2.k();
                }
                updateFreeTrialToast(patternGuid);
                return PanelDataCenter.updatePattern(settings.getPatternGuid(), settings.getPaletteGuid(), patternGuid)
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .e(Single.<Integer>create(emitter -> reloadPatternsForPalette(patternGuid, emitter))
                                .flatMapCompletable(position -> selectPatternAt(patternGuid, position)).to(xt.a_2::new));
            }

            // Needs colors in both the current and the saved settings. Order: picker colors and
            // intensity, record the palette in ColorRecords, apply colors, color data and pattern
            // type, close the busy indicator, then draw through onColorsChanged. Failures are only
            // logged.
            @Override
            public void onReset() {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                MakeupState.BeautyModeSettings savedSettings = getSavedState().getLipstickSettings();
                if (settings != null && !CollectionUtils.isEmpty(settings.getColors())
                        && savedSettings != null && !CollectionUtils.isEmpty(savedSettings.getColors())) {
                    List colors = savedSettings.getColors();
                    ColorDataSource.ColorData colorData = savedSettings.getColorData();
                    setPickerColors(colors, ((YMKPrimitiveData.EyebrowDataSet) colors.get(0)).getIntensity());
                    CloseableHolder holder = LipstickPanel.this.getDefaultTimedSession();
                    ColorRecords.getInstance().save(savedSettings.getSkuMetadata().getGuid(), savedSettings.getPaletteGuid());
                    LipstickPanel.this.addDisposable(applySelectedColors()
                            .e(PanelDataCenter.updateColorData(settings.getPatternGuid(), settings.getPaletteGuid(), colorData))
                            .e(changePatternType(savedSettings.getPatternGuid()))
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .r(holder::close)
                            .P(() -> onColorsChanged(colors), e -> Log.e("LipstickPanel", "[onReset] failed.", e)));
                }
            }

            // Loads the current color data and pattern types into the picker before the controller
            // restores its colors.
            @Override
            public void onOpen() {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                if (settings != null) {
                    colorPickerUnit.setColorData(settings.getColorData());
                    updatePatternTypes(settings);
                }
                controller.restoreColors(colorPickerUnit);
            }

            // Forgets the stored palette record, then applies the picker colors again.
            @Override
            public xt.a_2 onRestore() {
                SkuUnit.SkuItem item = paletteAdapter.getSelectedItem().getSkuItem();
                ColorRecords.getInstance().remove(item.getSkuGuid(), item.getGuid());
                return applySelectedColors();
            }

            // Opens the camera with the current sku, palette and pattern; the palette guid goes
            // into both SkuItemGuid and PaletteGuid. Skipped once the activity is gone.
            @Override
            public void onOpenCamera() {
                FragmentActivity activity = LipstickPanel.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    YMKPrimitiveData.ColorPalette palette = paletteAdapter.getSelectedItem().getSkuItem().getPalette();
                    YMKPrimitiveData.Pattern pattern = patternAdapter.getSelectedItem().getSku().getPattern();
                    LipstickPanel.this.startActivity(new Intent(activity, CameraActivity.class)
                            .putExtra(LipstickPanel.this.getResources().getString(R.string.BACK_TARGET_FINISH), true)
                            .putExtra("SkuType", LipstickPanel.this.getBeautyMode().getFeatureType().toString())
                            .putExtra("SkuGuid", skuUnit.getSkuInfo().getGuid())
                            .putExtra("SkuItemGuid", palette.getGuid())
                            .putExtra("PatternGuid", pattern.getGuid())
                            .putExtra("PaletteGuid", palette.getGuid())
                            .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
                }
            }

            // Like onOpen, but fills the picker from the saved session state and hands that whole
            // state to the controller.
            @Override
            public void onCancel() {
                MakeupState state = getSavedState();
                MakeupState.BeautyModeSettings settings = state.getLipstickSettings();
                if (settings != null) {
                    colorPickerUnit.setColorData(settings.getColorData());
                    updatePatternTypes(settings);
                }
                controller.restoreState(colorPickerUnit, state);
            }

            // The seven ints go unchanged to createColorData and are stored as the color data of
            // the current pattern and palette, then holographic palettes are refreshed. Without
            // lipstick settings nothing is written.
            @Override
            public xt.a_2 onColorChanged(int ca, int cr, int cg, int cb, int ia, int ir, int ig) {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                if (settings == null) {
                    return xt.a_2.k();
                }
                return PanelDataCenter.updateColorData(settings.getPatternGuid(), settings.getPaletteGuid(),
                                createColorData(ca, cr, cg, cb, ia, ir, ig))
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .e(xt.a_2.D(() -> updateHolographic(settings)));
            }

            // keeps the colors of the palette before the first edit so they can be restored
            public void saveColorSession() {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                if (settings == null) {
                    return;
                }
                // Each color gets the settings' intensity, truncated to an int, before it is
                // stored. The entry is keyed by palette guid plus the NONE pattern guid.
                if (ColorSessionStore.getInstance().get(settings.getPaletteGuid()) == null) {
                    List<YMKPrimitiveData.EyebrowDataSet> colors = settings.getColors();
                    for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                        color.setIntensity((int) settings.getIntensity());
                    }
                    ColorSessionStore.ColorSession colorSession = new ColorSessionStore.ColorSession.Builder()
                            .setBeautyMode(LipstickPanel.this.getBeautyMode())
                            .setPaletteGuid(settings.getPaletteGuid())
                            .setPatternGuid(settings.getPatternGuid())
                            .setColors(colors)
                            .setColorData(getCurrentColorData())
                            .build();
                    ColorSessionStore.getInstance().put(settings.getPaletteGuid(), SkuUnit.PatternSku.NONE.getGuid(), colorSession);
                }
            }

            // Returns a copy of the edit state with the session's pattern, colors, intensity
            // (taken from the first color), style and tone laid over its lipstick settings.
            // Without lipstick settings or a stored session, a new MakeupState is returned. A
            // session with no colors returns the unchanged copy.
            public MakeupState getSavedState() {
                MakeupState.BeautyModeSettings settings = LipstickPanel.this.getDataEditState().getLipstickSettings();
                if (settings == null) {
                    return new MakeupState();
                }
                ColorSessionStore.ColorSession colorSession = ColorSessionStore.getInstance().get(settings.getPaletteGuid());
                if (colorSession == null) {
                    return new MakeupState();
                }
                MakeupState availState = new MakeupState(LipstickPanel.this.getDataEditState());
                List<YMKPrimitiveData.EyebrowDataSet> colors = colorSession.getColors();
                if (!CollectionUtils.isEmpty(colors)) {
                    ColorDataSource.ColorData colorData = colorSession.getColorData();
                    MakeupState.BeautyModeSettings availSettings = availState.getLipstickSettings();
                    availSettings.setPatternGuid(colorSession.getPatternGuid());
                    availSettings.setColors(colors);
                    availSettings.setIntensity(colors.get(0).getIntensity());
                    availSettings.setStyle(colorData.getStyle());
                    availSettings.setTone(new MakeupState.Tone(colorData.getToneHue(), colorData.getToneSaturation(),
                            colorData.getToneBrightness(), colorData.getToneContrast()));
                    availState.setLipstickSettings(availSettings);
                }
                return availState;
            }

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                updatePreview(true, true);
            }

            @Override
            public void onRefresh() {
                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public xt.a_2 onPatternTypeSelected(ColorPickerAdjuster.PatternItem pattern) {
                return changePatternType(pattern.id);
            }

            @Override
            public xt.a_2 onSaveSession() {
                return xt.a_2.D(this::saveColorSession);
            }

            // Shared factory for the seven color values, used by onColorChanged.
            public final ColorDataSource.ColorData createColorData(int ca, int cr, int cg, int cb, int ia, int ir, int ig) {
                return MakeupState.BeautyModeSettings.createColorData(ca, cr, cg, cb, ia, ir, ig);
            }
        })).bindSeekBar(seekBarUnit);
        // Fills the picker from the current lipstick settings right after it is created.
        restoreColorPicker();
    }

    /**
     * Refreshes the unit, records the palette guid in StatusManager, fetches patterns and attaches
     * the new adapter. If the adapter is empty, callback runs at once. Otherwise a sku that is not
     * built in takes its default pattern, and the intensity is computed using
     * DatabaseAccess.queryScheduler. Then a pattern is selected, the palette applied, the state
     * rewritten and the preview drawn before callback runs.
     */
    public final void loadPatternsForPalette(SkuUnit.SkuItem currentItem, boolean useDefaultIntensity,
            CompletionCallback callback) {
        applyColorPanelInfo(skuUnit);
        YMKPrimitiveData.ColorPalette palette = currentItem.getPalette();
        Stylist stylist = Stylist.getInstance();
        String paletteGuid = palette.getGuid();
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
        FutureUtils.addCallback(getPatterns(), new CloseOnCancelSubscriber<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            // Built-in skus keep the chosen pattern; other skus supply their default pattern here.
            private Optional getCustomPattern() throws Exception {
                if (!skuUnit.isBuiltInSku()) {
                    return Optional.of(skuUnit.getDefaultPatternSku());
                }
                return Optional.absent();
            }

            private SingleSource<Integer> loadIntensity(boolean useDefault, Stylist stylistInstance, Optional customPattern) throws Exception {
                if (customPattern.isPresent()) {
                    skuUnit.setPatternSku((SkuUnit.PatternSku) customPattern.get());
                }
                return Single.fromCallable(() -> computeIntensity(useDefault, stylistInstance))
                        .subscribeOn(DatabaseAccess.queryScheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }

            private void onPreviewReady(CompletionCallback completion) throws Exception {
                updatePreview(true, true);
                completion.run();
            }

            private void applyAfterPalette(Integer intensity, CompletionCallback completion) {
                setStylistIntensity(intensity);
                updateMakeupStateAsync().b(ActionHelper.observer(() -> onPreviewReady(completion)));
            }

            // The target is GLOSS when the current pattern is NONE or comes from lip art, and the
            // current guid otherwise. A guid missing from the strip falls back to position 0.
            private void selectPatternForPalette(SkuUnit.SkuItem item, CompletionCallback completion, Integer intensity)
                    throws Exception {
                String patternGuid = skuUnit.getPatternSku().getGuid();
                LipstickPatternAdapter adapter = patternAdapter;
                SkuUnit.PatternSku nonePattern = SkuUnit.PatternSku.NONE;
                int position = adapter.indexOfGuid(nonePattern.getGuid().equals(patternGuid)
                        || skuUnit.getPatternSku().getPattern().getBeautyMode() == BeautyMode.LIP_ART
                        ? DEFAULT_LIPSTICK_TYPE.getId() : patternGuid);
                if (position == -1) {
                    position = 0;
                }
                // itemCount is above zero here, because onSuccess returns early on an empty
                // adapter.
                skuUnit.setPatternSku(patternAdapter.getItemCount() > 0
                        ? patternAdapter.getItem(position).getSku() : nonePattern);
                seekBarUnit.setProgress(intensity);
                patternAdapter.setSelectedPosition(position);
                SkuUnit.PatternSku patternSku = patternAdapter.getSelectedItem().getSku();
                YMKPrimitiveData.Pattern pattern = patternSku.getPattern();
                selectPattern(pattern);
                setStylistPattern(patternSku);
                applyPalette(item, () -> applyAfterPalette(intensity, completion));
            }

            // The new pattern adapter must be attached before the count check reads it.
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> patternSkuList) {
                initPatternAdapter();
                if (patternAdapter.getItemCount() <= 0) {
                    callback.run();
                    return;
                }
                CloseableHolder holder = LipstickPanel.this.getDefaultTimedSession();
                Single.fromCallable(() -> getCustomPattern())
                        .subscribeOn(DatabaseAccess.queryScheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMap(customPattern -> loadIntensity(useDefaultIntensity, stylist, customPattern))
                        .doAfterTerminate(holder::close)
                        .subscribe(ConsumerHelper.observer(intensity -> selectPatternForPalette(currentItem, callback, intensity)));
            }
        });
    }

    /**
     * Binds the toast views. With free trials off the toast is hidden; otherwise its text shows
     * the remaining tries. Tapping it opens the web store.
     */
    public final void initFreeTrialToast() {
        freeTrialToastText = (TextView) findViewByIdCompat(R.id.freeTrialFakeToastTextView);
        freeTrialToastContainer = (LinearLayout) findViewByIdCompat(R.id.freeTrialFakeToastContainer);
        if (!FeatureFlags.isFreeTrialEnabled()) {
            updateFreeTrialToast(null);
            Log.d("I am here   M8", "I am here   M8");
        } else {
            showFreeTrialTimes(FeatureFlags.getRemainingTimes());
            Log.d("I am here   L8", "I am here   L8");
        }
        freeTrialToastContainer.setOnClickListener(view -> onFreeTrialToastClick(view));
    }

    public final void updatePatternVisibility(boolean visible) {
        // patterns are not shown for lip art
        boolean isLipArt = getSelectedBeautyMode() == BeautyMode.LIP_ART || getDataEditState().getLipArtSettings() != null;
        // Hidden when the caller asks, for skus that are not built in, or for lip art, whether
        // chosen in the strip or present as lip art settings.
        patternView.setVisibility(!visible || !skuUnit.isBuiltInSku() || isLipArt ? View.GONE : View.VISIBLE);
    }

    /**
     * getView must be non-null, so this runs after the view exists. itemActionUnit is read when
     * the entry is tapped, and setPalettes creates it.
     */
    public final void initLipArtBanner() {
        (lipArtBanner = new ItemClickBinder(Preconditions2.checkNotNull(getView()), BeautyMode.LIP_ART))
                .addView(getLipArtEntryHelper().createEntryView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CategoryType type = CategoryType.LIP_ART;
                        itemActionUnit.openDefaultCategoryStore(type, type.categoryName, "photoedit_lipstick");
                    }
                }));
    }

    /**
     * Seek bar progress goes to the Stylist first; a modified picker then overrides colors and
     * intensity with its own. Pending tasks are cancelled before the new request. isLipgloss adds
     * gloss and shine; the seek bar passes false when a drag starts, so that frame uses the
     * lipstick layer only.
     */
    public final void updatePreview(boolean applyDefaultStyle, boolean isLipgloss) {
        setStylistIntensity(seekBarUnit.getProgress());
        if (colorPickerUnit.isModified()) {
            Stylist.getInstance().setColors(colorPickerUnit.getColors());
            setStylistIntensity(((YMKPrimitiveData.EyebrowDataSet) colorPickerUnit.getColors().get(0)).getIntensity());
        } else {
            restoreColorPicker();
        }
        try {
            Stylist.getInstance().cancelPendingTasks();
            BeautifierTaskInfo info = isLipgloss
                    ? BeautifierTaskInfo.builder().enableGloss().enableLipstick().enableShine().build()
                    : BeautifierTaskInfo.builder().enableLipstick().build();
            runBeautifierTask(new Stylist.StyleRequest.Builder(new MakeupState(getDataEditState()), info)
                    .setHandler(Stylist.getInstance().previewHandler)
                    .setApplyDefaultStyle(applyDefaultStyle)
                    .build(), new AsyncCallback<BeautifierTaskInfo>() {
                // Clearing isApplying here lets the seek bar take the next drag.
                @Override
                public void onDone() {
                    isApplying = false;
                    updatePatternVisibility(true);
                    LipstickPanel.this.resetStylistMode();
                }

                @Override
                public void onSuccess(BeautifierTaskInfo result) {
                    LipstickPanel.this.applyBeautifierWithGroup(result, skuUnit.getColorGroup());
                }

                @Override
                public void onFailure(Throwable e) {
                    com.pf.common.utility.Log.error("LipstickPanel", "DEFAULT_APPLY_STYLE_HANDLER", e);
                }
            });
        } catch (Throwable e) {
            // A throw while the request is built also clears isApplying, so the seek bar does not
            // stay busy.
            isApplying = false;
            Log.wtf("LipstickPanel", "updatePreview", e);
        }
    }

    public final void initPaletteView() {
        (paletteView = (RecyclerView) findViewByIdCompat(R.id.colorGridView)).setItemAnimator(null);
    }

    /** Tells a user without premium that the item is premium: the store's page opens with the lip-art panel as its source. */
    public static void showPremiumDialog(Activity activity) {
        if (ActivityUtils.isAlive(activity)) {
            ActivityHelper.openWebStore(activity, IAPWebStoreHelper.buildSourceInfo("photoedit_lipart_panel"));
        }
    }

    /** Shows or hides the premium badge of a palette row. */
    public static void setPremiumVisible(View itemView, boolean visible) {
        final View badge = itemView.findViewById(R.id.hotIcon);
        if (badge != null) {
            badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends a lip color payload preview only for a live activity, a non-premium user, an
     * isGoogleMarket build outside the China store, and a free-trial pattern. Repeat taps pass a
     * limit of 0; other callers pass the cloud limit. Any throw is logged, not passed on.
     */
    public void updatePreviewInfoByLipColorPattern(int limitTimes) {
        try {
            YMKPrimitiveData.Pattern pattern = skuUnit.getPatternSku().getPattern();
            EditViewActivity activity = getEditActivity();
            if (ActivityUtils.isAlive(activity) && !IAPInfo.getInstance().isPremium() && PackageUtils.isGoogleMarket()
                    && !StoreProvider.CURRENT.isChina() && FeatureFlags.isFreeTrialPattern(pattern.getGuid())) {
                IAPStruct.PayloadPreviewInfo info = new IAPStruct.PayloadPreviewInfo();
                info.type = "LipColor";
                info.limit_times = limitTimes;
                info.sourceType = "photoedit_lipcolor_panel";
                info.backAction = "hide";
                activity.sendPayloadPreview(info);
            }
        } catch (Throwable e) {
            Log.wtf("LipstickPanel", "updatePreviewInfoByLipColorPattern() error!", e);
        }
    }

    public final void initPatternView() {
        (patternView = (RecyclerView) findViewByIdCompat(R.id.patternGridView)).setItemAnimator(null);
    }

    /**
     * Seek bar and state intensity follow the lipstick settings, truncated to an int. Without
     * settings both use 50.
     */
    public final void restoreIntensity() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getLipstickSettings();
        int intensity;
        if (settings != null) {
            intensity = (int) settings.getIntensity();
        } else {
            intensity = 50;
        }
        seekBarUnit.setProgress(intensity);
        setMakeupStateIntensity(intensity);
    }

    /**
     * Only a built-in sku with the none entry selected gets a new pattern list; otherwise callback
     * runs at once.
     */
    public final void reloadPatternsIfNoneSelected(CompletionCallback callback) {
        if (skuUnit.isBuiltInSku() && isNoneSelected()) {
            FutureUtils.addCallback(getPatterns(), new CloseOnCancelSubscriber<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.PatternSku> patternSkuList) {
                    initPatternAdapter();
                    callback.run();
                }
            });
        } else {
            callback.run();
        }
    }

    /**
     * Stores the value both as the single intensity and as a one-element list of intensities.
     */
    public final void setStylistIntensity(int intensity) {
        Stylist stylist = Stylist.getInstance();
        Stylist.getInstance().setIntensity(intensity);
        List<Integer> intensities = new ArrayList<>();
        intensities.add(intensity);
        stylist.setIntensities(intensities);
    }

    /**
     * Ignores progress set in code. A user drag marks the panel applying, resets the apply event,
     * writes the intensity into the state, clears any custom preview and redraws. The bar starts
     * at 50 and is force-hidden when the panel opens on lip art.
     */
    public final void initSeekBar() {
        (seekBarUnit = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean onSeekBarStart) {
                if (!fromUser) {
                    return;
                }
                isApplying = true;
                LipstickPanel.this.resetApplyEvent();
                LipstickPanel.this.updateIntensity(value);
                LipstickPanel.this.clearCustomPreview();
                LipstickPanel.this.updatePreview(false, !onSeekBarStart);
            }

            // Also busy while the preview from the last drag is pending, as tracked by isApplying.
            @Override
            public boolean isBusy() {
                return super.isBusy() || isApplying;
            }
        }).setBusyIndicator(DialogBuilder.of(this).setText(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        if (app.helpers.FeatureFlags.Toggles.isSeekBarEnabled()) {
            seekBarUnit.setValueTextVisible(true);
        }
        seekBarUnit.setProgress(50);
        setStylistIntensity(50);
        // lip art does not use the seek bar
        if (getCurrentTabCategory() == TabCategory.LIP_ART) {
            seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    /**
     * Puts the item on the Stylist, updates the toast for the current pattern, and loads the
     * palette colors in the background. Once they arrive, it sets them with the seek bar intensity
     * and runs callback.
     */
    public final void applyPalette(SkuUnit.SkuItem item, VoidCallback callback) {
        Stylist stylist = Stylist.getInstance();
        stylist.setPalette(item);
        updateFreeTrialToast(skuUnit.getPatternSku().getPattern().getGuid());
        FutureUtils.addCallback(getMakeupColors(item.getPalette()),
                new CloseOnCancelSubscriber<List<YMKPrimitiveData.EyebrowDataSet>>(getDefaultTimedSession()) {
                    @Override
                    public void onSuccess(@Nullable List<YMKPrimitiveData.EyebrowDataSet> list) {
                        stylist.setColors(list);
                        setStylistIntensity(seekBarUnit.getProgress());
                        callback.run();
                    }
                });
    }

    /**
     * Sku and state changes are routed back to the panel, and the seek bar is bound at index 0.
     * When entered from the lip art icon, setForceDefault is given a supplier that always returns
     * false.
     */
    public final void initSkuUnit() {
        SkuUnit.Builder builder = new SkuUnit.Builder(this)
                .setOnSkuChangedListener((unit, sku, patternFromPin) -> onSkuChanged(unit, sku, patternFromPin))
                .setOnStateChanged((unit, state) -> onSkuStateChanged(unit, state))
                .addSeekBar(0, seekBarUnit)
                .showAllSkus()
                .setSkuPinned(isSkuPinned());
        if (enterFromLipArtIcon) {
            builder.setForceDefault(() -> false);
        }
        skuUnit = builder.build();
    }

    /**
     * Tab widths need the strip's real size, so they are computed in a layout listener. It sets a
     * horizontal layout manager, measures the tabs and posts the adapter attach through
     * AppContextProvider.
     */
    public final xt.a_2 initTabs(TabCategory category) {
        (tabView = (RecyclerView) findViewByIdCompat(R.id.tabRecyclerView)).setItemAnimator(null);
        return loadTabAdapter(category).s(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                tabView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                            int oldTop, int oldRight, int oldBottom) {
                        // Removed first so the measuring runs once and later layouts do not
                        // replace the layout manager again.
                        tabView.removeOnLayoutChangeListener(this);
                        tabView.setLayoutManager(new LinearLayoutManager(LipstickPanel.this.getActivity(),
                                LinearLayoutManager.HORIZONTAL, false));
                        distributeTabWidths(tabView, tabAdapter);
                        AppContextProvider.post(() -> attachAdapter());
                    }

                    private void attachAdapter() {
                        tabView.setAdapter(tabAdapter);
                    }
                });
                // a strip laid out already waits for its next layout
                tabView.requestLayout();
            }
        });
    }

    /**
     * Counts of 1 or less use the singular string, clamped at 0: -2 shows 0, 1 shows 1, and 3 uses
     * the plural string. Subscription-only stores have their own pair of strings.
     */
    public final void showFreeTrialTimes(int times) {
        if (!IAPHelper.isSubscriptionOnly()) {
            if (times <= 1) {
                freeTrialToastText.setText(getString(R.string.tryout_time_toast, Math.max(times, 0)));
            } else {
                freeTrialToastText.setText(getString(R.string.tryout_times_toast, times));
            }
        } else if (times <= 1) {
            freeTrialToastText.setText(getString(R.string.tryout_time_toast_only_can_subscribe, Math.max(times, 0)));
        } else {
            freeTrialToastText.setText(getString(R.string.tryout_times_toast_only_can_subscribe, times));
        }
    }

    /**
     * The tab adapter is built only after the lip art item check returns. With no live activity
     * nothing is built and xt.a_2.k() is returned.
     */
    public final xt.a_2 loadTabAdapter(TabCategory category) {
        if (ActivityUtils.isAlive(getActivity())) {
            return PremiumMakeupManager.INSTANCE.fetchLipArtStatus()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(hasLipArtItems -> createTabAdapter(category, hasLipArtItems))
                    .ignoreElement().to(xt.a_2::new);
        }
        return xt.a_2.k();
    }

    /**
     * Shows the toast only for a non-empty free-trial pattern, with the toast enabled, on a color
     * tab, for a built-in sku; every other case hides it. The view may be unset before
     * initFreeTrialToast, hence the null checks.
     */
    public final void updateFreeTrialToast(String patternGuid) {
        if (!StringUtils2.isEmpty(patternGuid) && FeatureFlags.isFreeTrialPattern(patternGuid) && FeatureFlags.isToastEnabled()
                && getCurrentTabCategory() != TabCategory.LIP_ART && skuUnit.isBuiltInSku()) {
            View view = freeTrialToastContainer;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            View view = freeTrialToastContainer;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * false returns Boolean.FALSE without any query. Otherwise the category's items are counted
     * using DatabaseAccess.queryScheduler and compared with the adapter count minus one. Example:
     * 12 items against 13 entries gives false; 14 items gives true.
     */
    public final Single<Boolean> hasNewItems(boolean computeNewContent, TabCategory category) {
        if (!computeNewContent) {
            return Single.just(Boolean.FALSE);
        }
        return Single.fromCallable(() -> getPaletteItems(category).size())
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(count -> count.intValue() != paletteAdapter.getItemCount() - 1);
    }

    /**
     * The category is selected first because getBeautyMode reads it. The sku is set to LIP_ART_SKU
     * for every tab before palettes refresh.
     */
    public final void selectTab(TabCategory tabCategory) {
        tabAdapter.setSelectedCategory(tabCategory);
        skuUnit.setSkuInfo(SkuManager.LIP_ART_SKU);
        skuUnit.setBeautyMode(getBeautyMode());
        refreshPalettes();
    }

    /**
     * Intensity is restored in both cases. reload false with an existing adapter only reselects
     * the none entry; otherwise palettes are fetched and rebuilt first.
     */
    public final void reloadPalettes(boolean reload) {
        restoreIntensity();
        if (!reload && paletteAdapter != null) {
            selectPalette(0, false);
        } else {
            FutureUtils.addCallback(getPalettes(), new CloseOnCancelSubscriber<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
                @Override
                public void onSuccess(@Nullable List<SkuUnit.SkuItem> skuItemList) {
                    setPalettes(skuItemList);
                    selectPalette(0, false);
                }
            });
        }
    }

    /**
     * Colors load through DatabaseAccess.queryExecutor. An empty palette takes the pattern reload
     * used for the none entry; otherwise the palette's pattern is applied. A failed load still
     * runs callback, so the chain goes on.
     */
    public final void loadPaletteColors(SkuUnit.SkuItem item, boolean useDefaultIntensity, CompletionCallback callback,
            boolean forceApply) {
        FutureChain.from(loadColors(item)).addCallback(new AsyncCallback<List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public void onSuccess(List<YMKPrimitiveData.EyebrowDataSet> list) {
                super.onSuccess(list);
                if (CollectionUtils.isEmpty(list)) {
                    reloadPatternsIfNoneSelected(callback);
                } else {
                    changePatternForPalette(item, useDefaultIntensity, callback, forceApply);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.run();
            }
        }, CallingThread.MAIN);
    }

    /**
     * Sku item and pattern are reset to NONE before the selection, so position 0 leaves a clean
     * none state. Patterns are fetched again, the strip selection cleared, and colors applied.
     */
    public final void selectPalette(int position, boolean applyDefaultStyle) {
        skuUnit.setSkuItem(SkuUnit.SkuItem.NONE);
        skuUnit.setPatternSku(SkuUnit.PatternSku.NONE);
        paletteAdapter.setSelectedPosition(position);
        ScrollUtils.scrollToPosition(paletteView, position);
        FutureUtils.addCallback(getPatterns(), new CloseOnCancelSubscriber<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> patternSkuList) {
                initPatternAdapter();
                patternAdapter.clearSelection();
                applyColorsForCurrentPalette(applyDefaultStyle);
            }
        });
    }

    /**
     * && binds tighter than ||. A web store entry outside lip art mode, or any built-in template,
     * switches to the lip art tab. createLipArtTabTransition is passed as a lambda, so it is not
     * called while the step is built.
     */
    public final xt.a_2 createWebStoreTransition(TemplateSession info) {
        if (isFromWebStore() && getBeautyMode() != BeautyMode.LIP_ART || info instanceof TemplateSession.Builtin) {
            return xt.a_2.A(() -> createLipArtTabTransition());
        }
        return xt.a_2.k();
    }

    /**
     * Skips the work when the palette is already the stored one, unless forceApply is set;
     * loadPalettes passes true to apply it again. The debug log prints "null" for a missing mode
     * or guid.
     */
    public final void changePatternForPalette(SkuUnit.SkuItem currentItem, boolean useDefaultIntensity,
            CompletionCallback callback, boolean forceApply) {
        String paletteGuid = getPaletteGuid();
        if (currentItem.getPalette().getGuid().equals(paletteGuid) && !forceApply) {
            callback.run();
            return;
        }
        Object beautyMode = getBeautyMode();
        com.pf.common.utility.Log.debug("LipstickPanel",
                "MultiColorToolPanelMenu changePatternForPalette, BeautyMode = "
                        + (beautyMode == null ? "null" : beautyMode)
                        + " , palette = "
                        + (currentItem.getGuid() != null ? currentItem.getGuid() : "null"));
        loadPatternsForPalette(currentItem, useDefaultIntensity, callback);
    }

    /**
     * Order: seek bar flag, clear custom preview, store the item. The item's pattern guid is
     * adopted only when no pattern is set yet and the strip contains it. The brand logo and name
     * show only when the helper is enabled and lists the item's sku. Finally the palette is
     * applied and its colors loaded.
     */
    public final void applyPaletteItem(ColorItemAdapter.ColorItem item, boolean useDefaultIntensity,
            CompletionCallback callback, boolean forceApply) {
        updateSeekBarVisibility(item.getBeautyMode());
        clearCustomPreview();
        skuUnit.setSkuItem(item.getSkuItem());
        if (skuUnit.getPatternSku() == SkuUnit.PatternSku.NONE
                && !StringUtils2.isEmpty(skuUnit.getSelectedPalette().getPatternGuid())) {
            int position = patternAdapter.indexOfGuid(skuUnit.getSelectedPalette().getPatternGuid());
            if (position != -1) {
                skuUnit.setPatternSku(patternAdapter.getItem(position).getSku());
            }
        }
        if (!WinkyLuxHelper.isDisabled() && !StringUtils2.isEmpty(item.getSkuItem().getGuid())
                && WinkyLuxHelper.getSkuGuids().contains(item.getSkuItem().getSkuInfo().getGuid())) {
            View logoView = this.brandLogoView;
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
                brandNameView.setVisibility(View.VISIBLE);
            }
        } else {
            View logoView = this.brandLogoView;
            if (logoView != null) {
                logoView.setVisibility(View.GONE);
                brandNameView.setVisibility(View.GONE);
            }
        }
        applyPalette(item.getSkuItem(),
                () -> loadPaletteColors(item.getSkuItem(), useDefaultIntensity, callback, forceApply));
    }

    /**
     * State 0 makes the manual button invisible, keeping its space, and hides the pattern strip.
     */
    @Override
    public void onPanelVisibilityChanged(SkuUnit unit, int state) {
        super.onPanelVisibilityChanged(unit, state);
        int buttonVisibility = state == 0 ? View.INVISIBLE : View.VISIBLE;
        ViewFinder.of(getView(), R.id.editingManualButton).setVisibility(buttonVisibility);
        updatePatternVisibility(state != 0);
    }

    /**
     * Returns null when the pattern adapter is missing or has no selection.
     */
    @androidx.annotation.Nullable
    public final String getSelectedPatternGuid() {
        BaseLiveAdapter adapter = patternAdapter;
        if (adapter != null && adapter.getSelectedPosition() > -1) {
            return patternAdapter.getSelectedItem().getPatternSku().getGuid();
        }
        return null;
    }

    /**
     * Returns early when the pattern is already the one in the state. Otherwise StatusManager,
     * skuUnit, the Stylist and the toast are updated. With no color palette selected (position 0
     * or -1), the first lipstick palette is selected and applied before the pattern.
     */
    public final void onPatternItemSelected(PatternItems.PatternItem patternItem) {
        SkuUnit.PatternSku pattern = patternItem.getSku();
        String patternGuid = pattern.getPattern().getGuid();
        if (patternGuid.equals(getPatternGuid())) {
            return;
        }
        StatusManager.getInstance().setPatternGuid(patternGuid);
        skuUnit.setPatternSku(pattern);
        setStylistPattern(pattern);
        updateFreeTrialToast(pattern.getGuid());
        if (paletteAdapter.getSelectedPosition() < 1) {
            selectFirstLipstickPalette();
            skuUnit.setSkuItem(paletteAdapter.getSelectedItem().getSkuItem());
            applyPalette(skuUnit.getSelectedPalette(), new VoidCallback() {
                @Override
                public void run() {
                    applyPatternGuid(patternGuid);
                }
            });
        } else {
            applyPatternGuid(patternGuid);
        }
    }

    /**
     * The task runs on DatabaseAccess.queryExecutor and is itself the returned future.
     */
    public final ListenableFuture<List<YMKPrimitiveData.EyebrowDataSet>> loadColors(SkuUnit.SkuItem skuItem) {
        ListenableFutureTask<List<YMKPrimitiveData.EyebrowDataSet>> task =
                ListenableFutureTask.create(() -> PanelDataCenter.getPaletteColors(skuItem.getPalette()));
        DatabaseAccess.queryExecutor.submit(task);
        return task;
    }

    /**
     * Order: query the seek bar value using DatabaseAccess.queryScheduler, apply it, find the tab
     * of the current item, reselect the palette and rewrite the state, close the busy indicator,
     * then draw the preview.
     */
    public final void applyPatternGuid(String patternGuid) {
        CloseableHolder holder = getDefaultTimedSession();
        Single<Optional> seekBarValue = Single.fromCallable(() -> querySeekBarValue(patternGuid));
        io.reactivex.Scheduler scheduler = DatabaseAccess.queryScheduler;
        seekBarValue.subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(value -> xt.a_2.D(() -> applySeekBarValue(value))).to(xt.a_2::new)
                .J(scheduler)
                .V(() -> getTabCategory(skuUnit.getSelectedPalette()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(category -> refreshPalette(category)).to(xt.a_2::new)
                .r(holder::close)
                .b(ActionHelper.observer(() -> updatePreview(true, true)));
    }

    /**
     * The pattern and palette views are bound first because later steps use them. Chain order:
     * optional switch to the lip art tab, the template future for skuUnit, tab selection, then
     * pattern loading. The template future's boolean is passed on as startLoadAll.
     */
    @Override
    public xt.a_2 createTransition(TemplateSession info) {
        initPatternView();
        initPaletteView();
        return createWebStoreTransition(info)
                .g(loadTemplateFuture(skuUnit))
                .flatMap(startLoadAll -> loadTemplateCategory(info, startLoadAll))
                .flatMapCompletable(startLoadAll -> loadPatterns(startLoadAll)).to(xt.a_2::new);
    }

    /**
     * Hides the seek bar when the none entry is selected, and sends preview info again with the
     * cloud free-trial limit.
     */
    public final void onPaletteApplied() {
        applyColorPanelInfo(skuUnit);
        if (isNoneSelected()) {
            hideSeekBar();
        }
        updatePreviewInfoByLipColorPattern(CloudExportHelper.lipColorValue());
    }

    /**
     * A built-in sku asked for the default starts at 50; otherwise the Stylist's current intensity
     * is used. In both cases skuUnit maps that percentage to the returned value.
     */
    @WorkerThread
    public final int computeIntensity(boolean useDefaultIntensity, Stylist stylist) {
        int uiPercentage = skuUnit.isBuiltInSku() && useDefaultIntensity ? 50 : (int) stylist.getIntensity();
        SkuUnit.FoundationIntensity query = new SkuUnit.FoundationIntensity.SkuSelectionBuilder().setIntensity(uiPercentage).build();
        return skuUnit.getIntensity(query).getValue();
    }

    /**
     * Uses the selected palette's own mode unless it is UNDEFINED. With no adapter or no selection
     * it falls back to the tab's mode.
     */
    public final BeautyMode getSelectedBeautyMode() {
        BaseLiveAdapter adapter = paletteAdapter;
        if (adapter != null && (adapter.getSelectedPosition() != -1)) {
            ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
            return item.getBeautyMode() != BeautyMode.UNDEFINED ? item.getBeautyMode() : getBeautyMode();
        }
        return getBeautyMode();
    }

    /**
     * isDefaultPalette means a built-in sku whose selected item came from DEFAULT_SKU. Palettes
     * reload and the pattern is applied again, using the default intensity unless the palette is a
     * default one.
     */
    public final void refreshAfterSkuChange() {
        boolean isDefaultPalette = skuUnit.isBuiltInSku() && (paletteAdapter.getSelectedPosition() != -1)
                && ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSkuItem().getSkuInfo().getMetadata()
                == SkuManager.DEFAULT_SKU;
        CloseableHolder holder = getDefaultTimedSession();
        applyCurrentTabCategory().r(holder::close).b(ActionHelper.observer(
                () -> loadPalettes(true, !isDefaultPalette, false, CompletionCallback.EMPTY)));
    }

    /**
     * A lip art template with overridden colors and intensity. It uses the overlay palette and
     * pattern when lipstick settings exist, and the default ones otherwise.
     */
    public final TemplateSession createLipArtTemplate(SessionState state) {
        MakeupState.BeautyModeSettings lipStickSettings = state.getMakeupState().getSettings(BeautyMode.LIP_STICK);
        return new TemplateSession.Builder()
                .setBeautyMode(BeautyMode.LIP_ART)
                .setOverrideColors(true)
                .setOverrideIntensity(true)
                .setBrand("Perfect")
                .setPaletteGuid((lipStickSettings != null ? YMKPrimitiveData.Palette.LIP_ART_OVERLAY
                        : YMKPrimitiveData.Palette.LIP_ART_DEFAULT).getGuid())
                .setPatternGuid((lipStickSettings != null ? YMKPrimitiveData.Pattern.LIP_ART_OVERLAY
                        : YMKPrimitiveData.Pattern.LIP_ART_DEFAULT).getGuid())
                .build();
    }

    /**
     * Returns at once when lip art is hidden. Otherwise it starts up to two syncs, each guarded by
     * its own flag. The asset sync counts new items only for color tabs, and the premium sync only
     * for the lip art tab. Only the premium sync passes view on for error handling.
     */
    public final void queryLipArtItems(TabCategory category, View view) {
        PremiumMakeupManager storeManager = PremiumMakeupManager.INSTANCE;
        if (storeManager.isLipArtDisabled(false)) {
            return;
        }
        if (!queryingLipArtItems.getAndSet(true)) {
            xt.a_2 sync = LipArtManager.INSTANCE.sync(MakeupItemType.LIP_ART.getTypeName());
            boolean computeNewContent = category != TabCategory.LIP_ART;
            addDisposable(sync.g(hasNewItems(computeNewContent, category))
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> queryingLipArtItems.set(false))
                    .subscribe(hasNew -> onLipArtItemsSynced(hasNew), ErrorHandler.LOG));
        }
        if (!queryingPremiumItems.getAndSet(true)) {
            xt.a_2 sync = FaceArtManager.INSTANCE.syncPremium(MakeupItemType.LIP_ART.getTypeName());
            boolean computeNewContent = category == TabCategory.LIP_ART;
            addDisposable(sync.g(hasNewItems(computeNewContent, category))
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> queryingPremiumItems.set(false))
                    .subscribe(hasNew -> onPremiumItemsSynced(hasNew), e -> onPremiumItemsQueryFailed(view, e)));
        }
    }

    /**
     * forceSelect is true and refresh is true, so the current item is selected and its pattern
     * applied from the existing adapter. The seek bar then shows only for a real lipstick palette.
     */
    public final void refreshPalettes() {
        if (!refreshingPalettes.getAndSet(true)) {
            loadPalettes(false, false, true, new CompletionCallback() {
                private void onRefreshed() {
                    if (!isNoneSkuItem() && paletteAdapter.getSelectedPosition() > 0
                            && paletteAdapter.getSelectedItem().getBeautyMode() != BeautyMode.LIP_ART) {
                        applyColorPanelInfo(skuUnit);
                        showSeekBar();
                    } else {
                        hideSeekBar();
                    }
                    refreshingPalettes.set(false);
                }

                @Override
                public void run() {
                    reloadPatterns(true, () -> onRefreshed());
                }
            });
        }
    }

    /**
     * Turns off and clears the custom preview in the StatusManager state and writes it back.
     * Without a state nothing changes.
     */
    public final void clearCustomPreview() {
        MakeupState state = StatusManager.getInstance().getMakeupState();
        if (state != null) {
            state.setCustomPreviewEnabled(false);
            state.setCustomPreview(null);
            StatusManager.getInstance().setMakeupState(state);
        }
    }

    /**
     * Returns "" without lipstick settings, so changePatternForPalette's equals check fails for
     * any palette with a non-empty guid.
     */
    public final String getPaletteGuid() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getLipstickSettings();
        return settings != null ? settings.getPaletteGuid() : "";
    }

    /**
     * Lip art mode with no lip art settings, or a lip art base template without a palette guid,
     * falls back to a lip art template built from the state.
     */
    @Override
    public TemplateSession getTemplateSession() {
        SessionState state = getLegacySessionState();
        MakeupState makeupState = state.getMakeupState();
        BeautyMode mode = BeautyMode.LIP_ART;
        if (makeupState.getSettings(mode) == null && getBeautyMode() == mode) {
            return createLipArtTemplate(state);
        }
        TemplateSession template = super.getTemplateSession();
        if (template.getType() == mode && TextUtils.isEmpty(template.getPaletteGuid())) {
            return createLipArtTemplate(state);
        }
        return template;
    }

    /**
     * Returns "" without lipstick settings, so onPatternItemSelected proceeds for any pattern with
     * a non-empty guid.
     */
    public final String getPatternGuid() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getLipstickSettings();
        return settings != null ? settings.getPatternGuid() : "";
    }

    /**
     * Turns updateMakeupState into one step that callers chain more work onto; it is scheduled
     * with DatabaseAccess.queryScheduler.
     */
    public final xt.a_2 updateMakeupStateAsync() {
        return xt.a_2.D(() -> updateMakeupState())
                .R(DatabaseAccess.queryScheduler)
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Errors are logged and set on the future, so waiting callbacks get a failure instead of
     * nothing.
     */
    public final ListenableFuture<List<YMKPrimitiveData.EyebrowDataSet>> getMakeupColors(YMKPrimitiveData.ColorPalette palette) {
        SettableFuture<List<YMKPrimitiveData.EyebrowDataSet>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public List<YMKPrimitiveData.EyebrowDataSet> doInBackground(Void... params) throws Throwable {
                return PanelDataCenter.getPaletteColors(palette);
            }
        }.execute(new BackgroundTask.Callback<List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task, Throwable e) throws Throwable {
                Log.e("LipstickPanel", "getMakeupColors", e);
                future.setException(e);
            }

            @Override
            public void onComplete(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task,
                    List<YMKPrimitiveData.EyebrowDataSet> result) {
                future.set(result);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Does nothing before initSkuUnit or when pattern or item is missing. setMakeupStateIntensity
     * also ignores the call without lipstick settings.
     */
    public final void updateIntensity(int level) {
        SkuUnit unit = skuUnit;
        if (unit == null) {
            return;
        }
        SkuUnit.PatternSku patternSku = unit.getPatternSku();
        SkuUnit.SkuItem skuItem = skuUnit.getSelectedPalette();
        if (patternSku != null && skuItem != null) {
            setMakeupStateIntensity(level);
        }
    }

    /**
     * Finds the tab of the current item using DatabaseAccess.queryScheduler, then applies it with
     * applyTabCategory.
     */
    public final xt.a_2 applyCurrentTabCategory() {
        return Single.fromCallable(() -> getTabCategory(skuUnit.getSelectedPalette()))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(category -> xt.a_2.D(() -> applyTabCategory(category))).to(xt.a_2::new);
    }

    /**
     * LIP_ART is handled first because its paletteCategory is null. It uses buildLipArtItems with
     * ignoreUsed false; color tabs query by their color count and style.
     */
    @WorkerThread
    public final List<SkuUnit.SkuItem> getPaletteItems(TabCategory category) {
        if (category == TabCategory.LIP_ART) {
            return buildLipArtItems(skuUnit.getLipArtSkuItems(), false);
        }
        SkuUnit unit = skuUnit;
        PaletteCategory paletteCategory = category.paletteCategory;
        return unit.getSkuItems(paletteCategory.colorCount, paletteCategory.style);
    }

    /**
     * Without lipstick settings the picker gets an empty list and is disabled; the -1 intensity is
     * never applied.
     */
    public final void restoreColorPicker() {
        MakeupState.BeautyModeSettings settings = getDataEditState().getLipstickSettings();
        if (settings != null) {
            setPickerColors(settings.getColors(), (int) settings.getIntensity());
            updatePatternTypes(settings);
            Single.fromCallable(() -> PanelDataCenter.getColorData(settings.getPatternGuid(), settings.getPaletteGuid()))
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ConsumerHelper.observer(colorData -> colorPickerUnit.setColorData(colorData)));
        } else {
            setPickerColors(Collections.emptyList(), -1);
        }
    }

    /**
     * Arguments are read before anything uses them. The first tab is lip art when the state has
     * lip art settings or the current mode is lip art. initUnits comes before initColorPicker,
     * which attaches the seek bar. The registration is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseBundle arguments = getArguments();
        hideTabCategory = arguments != null && arguments.getBoolean("HIDE_TAB_CATEGORY");
        enterFromLipArtIcon = arguments != null && arguments.getBoolean("ENTER_FROM_LIP_ART_ICON");
        addDisposable(initTabs(getDataEditState().getLipArtSettings() == null
                && StatusManager.getInstance().getCurrentBeautyMode() != BeautyMode.LIP_ART
                ? TabCategory.ONE_COLOR : TabCategory.LIP_ART)
                .P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG));
        initUnits();
        initColorPicker();
        PremiumFeatureFreeTrialUtils.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumFeatureFreeTrialUtils.removeListener(this);
    }

    /**
     * Every adapter that exists is redrawn on resume, and the toast is hidden again while free
     * trials are off.
     */
    @Override
    public void onResume() {
        super.onResume();
        RecyclerView.Adapter tabs = tabAdapter;
        if (tabs != null) {
            tabs.notifyDataSetChanged();
        }
        RecyclerView.Adapter patterns = patternAdapter;
        if (patterns != null) {
            patterns.notifyDataSetChanged();
        }
        RecyclerView.Adapter palettes = paletteAdapter;
        if (palettes != null) {
            palettes.notifyDataSetChanged();
        }
        if (!FeatureFlags.isFreeTrialEnabled()) {
            updateFreeTrialToast(null);
        }
    }

    /**
     * The palette list for the current tab is built in a BackgroundTask; errors are logged and set
     * on the future.
     */
    public final ListenableFuture<List<SkuUnit.SkuItem>> getPalettes() {
        SettableFuture<List<SkuUnit.SkuItem>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.SkuItem>>() {
            @Override
            public List<SkuUnit.SkuItem> doInBackground(Void... params) {
                return getPaletteItems(getCurrentTabCategory());
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit.SkuItem>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, Throwable e) {
                Log.e("LipstickPanel", "getPalettes", e);
                future.setException(e);
            }

            @Override
            public void onComplete(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, List<SkuUnit.SkuItem> result) {
                future.set(result);
            }
        }, new Void[0]);
        return future;
    }

    /**
     * Stamps intensity onto every color object in the list, changing the caller's objects, then
     * enables the picker. An empty list disables it.
     */
    public final void setPickerColors(List<YMKPrimitiveData.EyebrowDataSet> colors, int intensity) {
        if (!CollectionUtils.isEmpty(colors)) {
            for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                color.setIntensity(intensity);
            }
            colorPickerUnit.setColors(colors);
            colorPickerUnit.setEnabled(true);
        } else {
            colorPickerUnit.setEnabled(false);
        }
    }

    /**
     * Premium users switch to the lip art tab. Others look up the pattern's palettes and load them
     * through onLipArtPatternsLoaded.
     */
    @Override
    public void onStatusChanged(String patternGuid) {
        if (IAPInfo.getInstance().isPremium()) {
            selectTab(TabCategory.LIP_ART);
        } else {
            addDisposable(Single.fromCallable(() -> PanelDataCenter.getCombinedSkuGuids(patternGuid))
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(paletteGuids -> onLipArtPatternsLoaded(patternGuid, paletteGuids), ErrorHandler.LOG));
        }
    }

    @WorkerThread
    public final ColorDataSource.ColorData getCurrentColorData() {
        return PanelDataCenter.getColorData(skuUnit.getSelectedPattern().getGuid(), skuUnit.getSelectedPalette().getGuid());
    }

    /**
     * Selects the first non-divider lipstick palette. If there is none, the selection stays as it
     * was.
     */
    public final void selectFirstLipstickPalette() {
        for (int i = 0; i < paletteAdapter.getItemCount(); i++) {
            if (!paletteAdapter.isDivider(i)
                    && paletteAdapter.getItem(i).getSkuItem().getPalette().getBeautyMode() == BeautyMode.LIP_STICK) {
                paletteAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * Builds the pattern list and a new pattern adapter in doInBackground, replacing the field;
     * callers must run initPatternAdapter to attach it. Quick launch and the default case use all
     * pattern skus. Lip art mode uses only the default pattern, and the none entry uses the
     * palette adapter's patterns for the sku.
     */
    public final ListenableFuture<List<SkuUnit.PatternSku>> getPatterns() {
        SettableFuture<List<SkuUnit.PatternSku>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.PatternSku>>() {
            @Override
            public List<SkuUnit.PatternSku> doInBackground(Void... params) {
                List patterns;
                if (QuickLaunchPreferenceHelper.QuickLaunch.isEnabled()) {
                    patterns = skuUnit.getPatternSkus();
                } else if (getSelectedBeautyMode() == BeautyMode.LIP_ART) {
                    patterns = Collections.singletonList(skuUnit.getDefaultPatternSku());
                } else if (paletteAdapter != null && isNoneSelected()) {
                    patterns = paletteAdapter.getPatternsFor(skuUnit);
                } else {
                    patterns = skuUnit.getPatternSkus();
                }
                // keep the previously selected pattern when the adapter is recreated
                String selectedPatternGuid = getSelectedPatternGuid();
                patternAdapter = new LipstickPatternAdapter.Generic(LipstickPanel.this, patternView, patterns);
                if (!StringUtils2.isEmpty(selectedPatternGuid)) {
                    patternAdapter.setSelectedPosition(patternAdapter.indexOfGuid(selectedPatternGuid));
                }
                return patterns;
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit.PatternSku>>() {
            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, Throwable e) {
                Log.e("LipstickPanel", "getPatterns", e);
                future.setException(e);
            }

            @Override
            public void onComplete(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, List<SkuUnit.PatternSku> result) {
                future.set(result);
            }
        }, new Void[0]);
        return future;
    }

    /** The panel's SKU unit (read at each call). */
    public static SkuUnit getSkuUnit(LipstickPanel panel) {
        return panel.skuUnit;
    }

    /** Whether the panel shows its lip art tab. */
    public static boolean isLipArtMode(LipstickPanel panel) {
        return panel.getCurrentTabCategory() == TabCategory.LIP_ART;
    }

    /**
     * The default is ONE_COLOR only when the current mode is LIP_STICK; any other mode gives
     * LIP_ART. Before tabs exist, lip art settings or lip art mode give LIP_ART, else the default.
     * With tabs, the selected tab is used, else the default.
     */
    public final TabCategory getCurrentTabCategory() {
        TabCategory defaultCategory;
        if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_STICK) {
            defaultCategory = TabCategory.ONE_COLOR;
        } else {
            defaultCategory = TabCategory.LIP_ART;
        }
        BaseLiveAdapter adapter = tabAdapter;
        if (adapter == null) {
            return getDataEditState().getLipArtSettings() != null
                    || StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.LIP_ART
                    ? TabCategory.LIP_ART : defaultCategory;
        }
        return (adapter.getSelectedPosition() != -1) ? tabAdapter.getSelectedItem().getCategory() : defaultCategory;
    }

    /**
     * Without lipstick settings nothing is stored.
     */
    public final void setMakeupStateIntensity(int percent) {
        Log.d("LipstickPanel", "setMakeupStateIntensity: " + percent);
        MakeupState.BeautyModeSettings settings = getDataEditState().getLipstickSettings();
        if (settings != null) {
            settings.setIntensity(percent);
            getDataEditState().setLipstickSettings(settings);
        }
    }

    /**
     * The search runs when not forced with a real item, or when the item's mode does not clash
     * with the other setting in the state. It also runs when category matches the current tab.
     * Otherwise, a null category (lip art) or a different one gives -1. A found index is used only
     * if its guid matches: 3 with a matching guid selects 3, a mismatch gives -1. Landing on 0
     * clears the pattern selection and hides the seek bar.
     */
    public final void selectPaletteItem(SkuUnit.SkuItem skuItem, boolean forceSelect, PaletteCategory category) {
        BeautyMode mode = skuItem.getPalette().getBeautyMode();
        boolean searchPalette = !forceSelect && skuItem != SkuUnit.SkuItem.NONE
                || (mode != BeautyMode.LIP_ART || getDataEditState().getLipstickSettings() == null)
                && (mode != BeautyMode.LIP_STICK || getDataEditState().getLipArtSettings() == null);
        int position = -1;
        int found;
        // keep the current category when the palette belongs to another one
        if (!searchPalette && (category == null || category != getCurrentTabCategory().paletteCategory)) {
            found = -1;
        } else {
            found = paletteAdapter.indexOf(skuItem);
        }
        if (found <= -1 || found >= paletteAdapter.getItemCount()
                || TextUtils.equals(paletteAdapter.getItem(found).getGuid(), skuItem.getGuid())) {
            position = found;
        }
        paletteAdapter.setSelectedPosition(position);
        ScrollUtils.scrollToPosition(paletteView, position);
        if (isNoneSelected()) {
            patternAdapter.clearSelection();
            hideSeekBar();
        }
    }

    /**
     * Selects the pattern in the strip, updates the lipstick type in the palette adapter, then
     * shows the pattern strip if the rules allow.
     */
    public final void selectPattern(YMKPrimitiveData.Pattern pattern) {
        selectPatternByGuid(pattern.getGuid());
        updatePaletteLipstickType();
        updatePatternVisibility(true);
    }

    /**
     * With refresh true the current pattern adapter is reused. With false, a new list is fetched
     * and attached before the pattern is applied.
     */
    public final void reloadPatterns(boolean refresh, SimpleCallback callback) {
        if (refresh) {
            applyPatternSku(callback);
            return;
        }
        FutureUtils.addCallback(getPatterns(), new CloseOnCancelSubscriber<List<SkuUnit.PatternSku>>(getDefaultTimedSession()) {
            @Override
            public void onSuccess(@Nullable List<SkuUnit.PatternSku> patternSkuList) {
                initPatternAdapter();
                applyPatternSku(callback);
            }
        });
    }

    /**
     * A guid not in the strip sets the selection to -1 and skips scrolling.
     */
    public final void selectPatternByGuid(String patternGuid) {
        if (patternView != null) {
            LipstickPatternAdapter adapter = patternAdapter;
            if (adapter != null) {
                int position = adapter.indexOfGuid(patternGuid);
                patternAdapter.setSelectedPosition(position);
                if (position != -1) {
                    ScrollUtils.scrollToPosition(patternView, position);
                }
            }
        }
    }

    /**
     * Every lipstick type except NONE becomes a picker entry, and the index of the stored pattern
     * is noted. If none matches, an "undefined" entry is appended and selected; with five real
     * types its index is 5.
     */
    public final void updatePatternTypes(MakeupState.BeautyModeSettings settings) {
        List<ColorPickerAdjuster.PatternItem> patternColors = new LinkedList<>();
        YMKPrimitiveData.LipstickType[] types = YMKPrimitiveData.LipstickType.values();
        int currentIndex = -1;
        for (YMKPrimitiveData.LipstickType type : types) {
            if (YMKPrimitiveData.LipstickType.NONE != type) {
                if (type.getId().equals(settings.getPatternGuid())) {
                    currentIndex = patternColors.size();
                }
                patternColors.add(new ColorPickerAdjuster.PatternItem(type.getId(), getString(PanelDataCenter.getLipstickTypeNameRes(type)),
                        type.isColorAdjustable(), type.isTextureAdjustable()));
            }
        }
        if (currentIndex == -1) {
            currentIndex = patternColors.size();
            patternColors.add(new ColorPickerAdjuster.PatternItem("undefined", "undefined", false, false));
        }
        colorPickerUnit.setPatterns(patternColors, currentIndex);
    }

    /**
     * Lip art force-hides the seek bar through a flag; other modes remove the flag, and the bar's
     * own visibility rules apply.
     */
    public final void updateSeekBarVisibility(BeautyMode mode) {
        if (mode == BeautyMode.LIP_ART) {
            seekBarUnit.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        } else {
            seekBarUnit.removeFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    /**
     * Each palette view type gets its own handler, keyed by the enum ordinal the adapter uses as
     * the view type.
     */
    public final void initPaletteClickListeners() {
        paletteAdapter.setViewTypeClickListener(LipstickPaletteAdapter.ViewType.NONE.ordinal(), holder -> onNoneItemClick(holder));
        paletteAdapter.setViewTypeClickListener(LipstickPaletteAdapter.ViewType.COLOR.ordinal(), holder -> onColorItemClick(holder));
        paletteAdapter.setViewTypeClickListener(LipstickPaletteAdapter.ViewType.LIP_ART.ordinal(), holder -> onLipArtItemClick(holder));
        paletteAdapter.setViewTypeClickListener(LipstickPaletteAdapter.ViewType.INPLACE_LIP_ART.ordinal(),
                holder -> onInplaceLipArtItemClick(holder));
        paletteAdapter.setViewTypeClickListener(LipstickPaletteAdapter.ViewType.DEFAULT_LIP_ART.ordinal(),
                holder -> onDefaultLipArtItemClick(holder));
    }

    /**
     * resumePreview runs first. INVISIBLE keeps the bar's space in the layout.
     */
    public final void hideSeekBar() {
        resumePreview();
        seekBarUnit.setVisibility(View.INVISIBLE);
    }

    /**
     * The Stylist gets the pattern, the strip selection follows, and callback runs last.
     */
    public final void applyPatternSku(SimpleCallback callback) {
        YMKPrimitiveData.Pattern pattern = skuUnit.getPatternSku().getPattern();
        setStylistPattern(skuUnit.getPatternSku());
        selectPattern(pattern);
        callback.run();
    }

    /**
     * False when there is no makeup state as well as when lip art settings are missing.
     */
    public static boolean hasLipArtSettings(SessionState state) {
        return state.getMakeupState() != null && state.getMakeupState().getLipArtSettings() != null;
    }

    public static boolean hasLipstickSettings(SessionState state) {
        return state.getMakeupState() != null && state.getMakeupState().getLipstickSettings() != null;
    }

    public final void showSeekBar() {
        seekBarUnit.setVisibility(View.VISIBLE);
    }

    @Override
    public SkuPanel.Listener getSkuPanelListener() {
        return skuPanelListener;
    }

    /**
     * Reads the is_from_web_store extra from the hosting EditViewActivity's intent; false when the
     * extra is absent.
     */
    public final boolean isFromWebStore() {
        return getEditActivity().getIntent().getBooleanExtra("is_from_web_store", false);
    }

    /**
     * False once the activity is gone or the panel manager is closing. onLipArtDownloaded uses it
     * to drop late results.
     */
    public boolean isPanelActive() {
        return ActivityUtils.isAlive(getActivity()) && !getPanelManager().isClosing();
    }

    /**
     * Position 0 is the none entry. No selection (-1) does not count as none.
     */
    public final boolean isNoneSelected() {
        return paletteAdapter.getSelectedPosition() == 0;
    }

    /**
     * Compares identity with the shared NONE item, which selectPalette sets.
     */
    public final boolean isNoneSkuItem() {
        return skuUnit.getSelectedPalette() == SkuUnit.SkuItem.NONE;
    }

    /**
     * The beauty mode is derived from the tab alone, not from the selected palette.
     */
    @Override
    public BeautyMode getBeautyMode() {
        return getCurrentTabCategory() == TabCategory.LIP_ART ? BeautyMode.LIP_ART : BeautyMode.LIP_STICK;
    }

    /**
     * Never forces: a palette already stored in the state is not applied again.
     */
    public final void onPaletteItemSelected(ColorItemAdapter.ColorItem item, boolean useDefaultIntensity,
            CompletionCallback callback) {
        applyPaletteItem(item, useDefaultIntensity, callback, false);
    }

    /**
     * Only logs; the panel does nothing when the count changes.
     */
    @Override
    public void onUsageCountChange(@NonNull PremiumFeatureFreeTrialUtils.FreeTrialFeature feature, @NonNull String usedCount) {
        Log.d("LipstickPanel", "onUsageCountChange(): feature = " + feature.getFeatureName() + ", count = " + usedCount);
    }

    /**
     * The colors are applied only after the palette's colors are on the Stylist.
     */
    public final void applyColorsForCurrentPalette(boolean applyDefaultStyle) {
        applyPalette(skuUnit.getSelectedPalette(), () -> applyColors(applyDefaultStyle));
    }

    /**
     * Called before each user-driven change of palette, pattern or intensity.
     */
    public final void resetApplyEvent() {
        YMKApplyBaseEvent.reset();
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_lipstick, container, false);
    }

    /**
     * Only marks the tab as selected; no palettes are reloaded.
     */
    public final xt.a_2 createLipArtTabSelection() {
        return xt.a_2.D(() -> tabAdapter.setSelectedCategory(TabCategory.LIP_ART));
    }

    @Override
    public void onBeautyModeSelected(@NonNull BeautyMode mode) {
    }

    /**
     * Fetches the tab's palettes, rebuilds the strip, finds the current item's tab, applies that
     * item's palette and then selects it within the tab. With applyPattern and a selection, the
     * selected item is applied again with forceApply true, so its colors and pattern reload.
     * Otherwise callback runs directly.
     */
    public final void loadPalettes(boolean applyPattern, boolean useDefaultIntensity, boolean forceSelect,
            CompletionCallback callback) {
        FutureUtils.addCallback(getPalettes(), new CloseOnCancelSubscriber<List<SkuUnit.SkuItem>>(getDefaultTimedSession()) {
            private void selectAndApply(SkuUnit.SkuItem currentSkuItem, boolean force, TabCategory category,
                    boolean applyCurrentPattern, boolean useDefault, CompletionCallback completion) {
                selectPaletteItem(currentSkuItem, force, category.paletteCategory);
                if (applyCurrentPattern && (paletteAdapter.getSelectedPosition() != -1)) {
                    applyPaletteItem(paletteAdapter.getSelectedItem(), useDefault, completion, true);
                } else {
                    completion.run();
                }
            }

            @Override
            public void onSuccess(@Nullable List<SkuUnit.SkuItem> skuItemList) {
                setPalettes(skuItemList);
                SkuUnit.SkuItem currentSkuItem = skuUnit.getSelectedPalette();
                CloseableHolder holder = LipstickPanel.this.getDefaultTimedSession();
                LipstickPanel.this.addDisposable(Single.fromCallable(() -> getTabCategory(currentSkuItem))
                        .subscribeOn(DatabaseAccess.queryScheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doAfterTerminate(holder::close)
                        .subscribe(
                                category -> applyPalette(currentSkuItem, () -> selectAndApply(currentSkuItem, forceSelect,
                                        category, applyPattern, useDefaultIntensity, callback)),
                                ErrorHandler.LOG
                        ));
            }
        });
    }

    /**
     * Callback that closes the busy indicator once the future is done.
     */
    public abstract static class CloseOnCancelSubscriber<Result> extends AsyncCallback<Result> {
        /**
         * Each instance here is built with a fresh getDefaultTimedSession() holder, opened before the
         * fetch starts.
         */
        public final CloseableHolder busyIndicator;

        public CloseOnCancelSubscriber(@NonNull CloseableHolder busyIndicator) {
            this.busyIndicator = busyIndicator;
        }

        /**
         * Closes the holder in onDone rather than in onSuccess.
         */
        @Override
        public void onDone() {
            busyIndicator.close();
        }
    }

    /**
     * VoidCallback, SimpleCallback and CompletionCallback each have a single run method; the type
     * only marks which call site takes it.
     */
    public interface VoidCallback {
        void run();
    }

    public interface SimpleCallback {
        void run();
    }

    public interface CompletionCallback {
        /**
         * A no-op for callers with nothing to do afterwards, such as refreshAfterSkuChange and
         * item deletion.
         */
        CompletionCallback EMPTY = new CompletionCallback() {
            @Override
            public void run() {
            }
        };

        void run();
    }

    /**
     * Tab strip categories. LIP_ART has no paletteCategory, so code reading paletteCategory from a
     * tab gets null for lip art; getPaletteItems and selectPaletteItem handle that case.
     */
    public enum TabCategory {
        LIP_ART(R.string.lipstick_category_lip_art, null),
        ONE_COLOR(R.string.lipstick_category_one_color, PaletteCategory.ONE_COLOR),
        TWO_COLORS(R.string.lipstick_category_two_colors, PaletteCategory.TWO_COLORS),
        OMBRE(R.string.lipstick_category_ombre, PaletteCategory.OMBRE);

        public final int textRes;
        public final PaletteCategory paletteCategory;

        TabCategory(int textRes, PaletteCategory paletteCategory) {
            this.textRes = textRes;
            this.paletteCategory = paletteCategory;
        }
    }

    /**
     * Filters for the color tabs. TWO_COLORS and OMBRE both have two colors and differ only by
     * style, which getPaletteItems passes to skuUnit.getSkuItems.
     */
    public enum PaletteCategory {
        ONE_COLOR(R.string.lipstick_category_one_color, 1, YMKPrimitiveData.LipstickStyle.Style.NONE),
        OMBRE(R.string.lipstick_category_ombre, 2, YMKPrimitiveData.LipstickStyle.Style.OMBRE),
        TWO_COLORS(R.string.lipstick_category_two_colors, 2, YMKPrimitiveData.LipstickStyle.Style.UPPER_LOWER);

        public final int stringId;
        public final int colorCount;
        public final YMKPrimitiveData.LipstickStyle.Style style;

        PaletteCategory(int stringId, int colorCount, YMKPrimitiveData.LipstickStyle.Style style) {
            this.stringId = stringId;
            this.colorCount = colorCount;
            this.style = style;
        }
    }
}
