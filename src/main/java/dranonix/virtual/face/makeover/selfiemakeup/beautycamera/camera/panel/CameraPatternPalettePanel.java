/*
 * Runs a camera panel with two linked lists, palettes and patterns, each shown in a RecyclerView,
 * and keeps the makeup effect, selection logging and a purchase bar in step with what is chosen.
 * updateMenu builds both lists through setupRecyclerViews, initPaletteObservable and
 * initPatternObservable, then decides through updateExclusiveActionButton whether to apply an
 * effect. Click handlers send taps to onColorItemSelected, onPaletteItemSelected or
 * onPatternItemSelected, which update the adapters and skuCtrl before refreshing the preview and
 * purchase UI. Prices come from two caches: productByLookCache, filled from the launching intent,
 * and productBySkuCache, filled from network queries; showProduct renders them. Effect work runs
 * on the effect controller's executor and asserts a background thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.LiveBaseFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.beautycircle.controller.activity.BaseLivePlayerActivity;
import com.torletro.beautycircle.model.network.NetworkStore;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupSettingsHolder;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKHairCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.EffectSettingBuilder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;

import app.core.CloseableHolder;
import app.core.ItemClickBinder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;
import util.NumberUtils;
import util.StringUtils2;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import app.helpers.ToastLogger;
import app.helpers.FeatureFlags;

import tracing.Trace;
import threading.ResourceReleaser;
import appcontext.AppContextProvider;
import futures.FutureCallbacks;
import futures.TaskFuture;
import observers.CompletableObservers;
import observers.SingleObservers;
import toast.ToastHelper;

import w.dialogs.AlertDialog;

/**
 * Panel state lives in the two adapters, the two recyclers and skuCtrl. Methods read the current
 * selection back from the adapters instead of keeping their own copy, so adapter selections must
 * be updated before the refresh methods are called.
 */
public abstract class CameraPatternPalettePanel extends CameraBasePanel {
    /**
     * Product details keyed by SKU item guid. Only updatePurchaseBar writes here, from successful
     * queryProductBySku replies that still match the selected item. updatePurchaseBar and the
     * live-shopping add-to-cart handler in setupShopping read it.
     */
    public final Map<String, QueryProductBySkuResponse> productBySkuCache = new ConcurrentHashMap<>();
    /**
     * Products parsed by loadLiveProducts from the LIVE_PRODUCTS intent extra, keyed by
     * skuItemGuid. updatePurchaseBar checks this map before productBySkuCache and never writes to
     * it.
     */
    public final Map<String, QueryProductByLookResponse> productByLookCache = new ConcurrentHashMap<>();
    /**
     * Both adapters and both recyclers are created in setupRecyclerViews; isPanelReady reports
     * whether all four exist.
     */
    public CameraPaletteAdapter paletteAdapter;
    public CameraPatternAdapter patternAdapter;
    public RecyclerView patternRecycler;
    public RecyclerView paletteRecycler;
    /**
     * Found in initViews. setupPanelTransparent and updateCloseButtonForConsultation always color
     * it together with liveCloseContainer.
     */
    public View skuCloseContainer;
    /**
     * Purchase views are bound by bindSkuViews. On live replay, purchaseBottomBar, soldOutView and
     * addToCartText are never bound and stay null, which is why every use checks them for null.
     */
    public View purchaseBottomBar;
    public TextView sellingPriceView;
    public TextView originalPriceView;
    public View soldOutView;
    public View addToCartButton;
    public TextView addToCartText;
    /**
     * Created by createItemActionUnit only after setupShopping finds shopping enabled; otherwise
     * it stays null.
     */
    public ItemActionUnit skuHelper;
    public ItemClickBinder liveBottomBarHolder;

    // On the customer side of a consultation, taps on the lists only show a hint instead of selecting items.
    public final View.OnTouchListener recyclerTouchListener = new View.OnTouchListener() {
        public GestureDetector gestureDetector = new GestureDetector(CameraPatternPalettePanel.this.getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
            // Fires only once the tap is known not to start a double tap. The hint shows only when
            // a server message callback is set.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (CameraPatternPalettePanel.this.serverMsgHandler.getCallback() != null) {
                    CameraPatternPalettePanel.this.serverMsgHandler.getCallback()
                            .showHint(R.string.ask_your_beauty_advisor_for_help);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }
        });

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Outside a consultation, or for the advisor, false is returned and the RecyclerView
            // handles the touch normally. For a customer, every event goes to the detector and is
            // consumed, so no item click reaches the adapters.
            if (CameraPatternPalettePanel.this.buttonHelper.isInConsultation()
                    && !CameraPatternPalettePanel.this.buttonHelper.isAdvisor()) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
            return false;
        }
    };
    public SkuPanel.SkuListener skuListener = new DefaultSkuListener();

    // Next position after a fling, wrapping around between firstPosition and itemCount - 1; -1 when there is none.
    public static int nextWrappedPosition(FlingGestureListener.Direction direction, int firstPosition, int itemCount,
            Collection<Integer> selectedPositions) {
        // Example with firstPosition 1 and itemCount 5: LEFT from {4} gives 5, past the end, so it
        // wraps to 1. RIGHT from {1} gives 0, below firstPosition, so it wraps to 4. For the
        // adjacent pair {2, 3}, LEFT steps from 3 to 4 and RIGHT steps from 2 to 1.
        try {
            int position = Collections.max(selectedPositions);
            int minPosition = Collections.min(selectedPositions);
            // A selection with a gap wider than one keeps the maximum in both directions. Only
            // single or adjacent selections move from the minimum when going right.
            if (position - minPosition <= 1 && direction != FlingGestureListener.Direction.LEFT) {
                position = minPosition;
            }

            int step = direction == FlingGestureListener.Direction.LEFT ? 1 : -1;
            int next = position + step;
            if (next < firstPosition) {
                next = itemCount - 1;
            }

            if (next >= itemCount) {
                // With itemCount 1 and firstPosition 1, LEFT from {0} reaches 1 and has no valid
                // wrap target, so -1 is returned and onFling does nothing.
                next = firstPosition < itemCount ? firstPosition : -1;
            }

            return next;
        } catch (Throwable e) {
            return firstPosition;
        }
    }

    /**
     * Second stage of applyEffectCallable. A null request fails with NullPointerException before
     * it reaches applyEffectSync.
     */
    private ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffectAsync(ApplyEffectCtrl.ApplyRequest request) throws Exception {
        Objects.requireNonNull(request);
        return this.applyEffectSync(request);
    }

    /**
     * Wraps skuCtrl.getPalettes in a trace section. initPaletteObservable calls it through
     * DatabaseAccess.SCHEDULER.
     */
    private List<SkuUnit.SkuItem> loadPalettes() throws Exception {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "getPalettes");
        List<SkuUnit.SkuItem> palettes = this.skuUnit.getPalettes();
        section.close();
        return palettes;
    }

    /**
     * Runs after loadPalettes. setupShopping goes first so product info and item actions are on
     * the adapter before the palettes are set, and the recycler gets the adapter only after its
     * data is in place. The section passed in was opened by initPaletteObservable, and closing it
     * is the last step.
     */
    private void bindPalettes(Trace.Section section, List<SkuUnit.SkuItem> palettes) throws Exception {
        this.setupShopping();
        this.paletteAdapter.clearSelection();
        Trace.Section setSection = Trace.begin("CameraPatternPalettePanel", "setPalettes");
        this.paletteAdapter.setItems(palettes);
        setSection.close();
        this.paletteRecycler.setAdapter(this.paletteAdapter);
        this.setupPaletteClickHandlers();
        this.onPaletteMenuReady();
        this.updateLiveBottomBar();
        section.close();
    }

    private List<SkuUnit.PatternSku> loadPatterns() throws Exception {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "getPatterns");
        List<SkuUnit.PatternSku> patterns = this.loadPatternItems();
        section.close();
        return patterns;
    }

    /**
     * Passes the loaded patterns to the pattern adapter and returns what setHolders returns, so
     * initPatternObservable can chain on it.
     */
    private io.reactivex.SingleSource setPatternHoldersTraced(List patterns) throws Exception {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "setHolders(List<SkuUnit.PatternHolder>)");
        io.reactivex.Single<List<PatternItems.PatternItem>> holders = this.patternAdapter.loadItems(patterns);
        section.close();
        return holders;
    }

    /**
     * Order matters here. The onBeforePatternSetup hook still sees the old selection. The
     * selection is cleared before updatePatternMenuVisibilityAfter picks visibility from the item
     * count. The click handler is attached only after the recycler has the adapter. Closes the
     * section opened in initPatternObservable.
     */
    private Object finishPatternSetup(Trace.Section section) throws Exception {
        this.onBeforePatternSetup();
        this.patternAdapter.clearSelection();
        this.updatePatternMenuVisibilityAfter();
        this.patternRecycler.setAdapter(this.patternAdapter);
        this.setupPatternClickHandler();
        this.onPatternMenuReady();
        section.close();
        return xt.a_2.k();
    }

    /**
     * Refreshes the purchase UI first, then returns the pattern reload from
     * selectPatternHolderObservable so onColorItemSelected can chain after it.
     */
    private xt.e_2 refreshSelection() throws Exception {
        this.refreshPurchaseUi();
        return this.selectPatternHolderObservable();
    }

    /**
     * Last step of onColorItemSelected: the preview, then selection logging, then the purchase
     * bar, which only live shopping and live replay show.
     */
    private void refreshPurchaseState() throws Exception {
        this.updatePreview();
        this.updateSelectionUi();
        if (this.isLiveShopping || this.isLiveReplay) {
            this.updatePurchaseBar();
        }
    }

    /**
     * The palette's choice changed (a pick, or the colour picker's edit of it): the product shown
     * and the consultation buttons follow it, as after a palette pick in onPaletteItemSelected.
     */
    public void refreshPaletteState() {
        this.refreshPurchaseUi();
        this.refreshActionButtons();
    }

    /**
     * Closes the initRecyclerView section from updateMenu before updateExclusiveActionButton runs,
     * so that section times only the list building.
     */
    private void finishMenuUpdate(Trace.Section section, boolean needToApply) {
        section.close();
        this.updateExclusiveActionButton(needToApply);
    }

    /**
     * Palette items are collected through DatabaseAccess.SCHEDULER and passed to
     * onSelectionChanged only when both lists have a selection and no effect needs applying. Every
     * other case returns xt.a_2.k(), the value this class returns wherever no further work is
     * chained.
     */
    private xt.e_2 loadInitialItems(boolean needToApply, Boolean itemsReady) throws Exception {
        if (itemsReady && !needToApply) {
            return io.reactivex.Single.fromCallable(() -> this.collectItems()).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(this::onSelectionChanged).ignoreElement().to(xt.a_2::new);
        }
        return xt.a_2.k();
    }

    /**
     * Last step of updateMenu's chain; closes the section opened at the start of updateMenu.
     */
    public static void endMenuUpdate(Trace.Section section) throws Exception {
        Log.debug("CameraPatternPalettePanel", "end of updateMenu");
        section.close();
    }

    /**
     * Wraps the callable in a ListenableFutureTask and submits it to the effect controller's
     * executor, so the apply request is built there. The returned task completes with that
     * request.
     */
    public ListenableFutureTask<ApplyEffectCtrl.ApplyRequest> submitEffectTask(Callable<ApplyEffectCtrl.ApplyRequest> callable) {
        ListenableFutureTask<ApplyEffectCtrl.ApplyRequest> task = ListenableFutureTask.create(callable);
        this.getCameraCtrl().getEffectCtrl().getExecutor().submit(task);
        return task;
    }

    @Override
    public final void refreshPanelState() {
        // When an effect setting is pending for this beauty mode, the effect is rebuilt from the
        // current MakeupSettingsHolder state instead of resetting the selections, and the method
        // returns early. The last argument tells EffectSettingBuilder whether this device is the
        // advisor in a consultation.
        if (this.skuUnit != null && !TextUtils.isEmpty(LiveCameraCtrl.getPendingEffectSetting(this.getBeautyMode()))) {
            // The holder from getLiveService is closed through the task chain; errors go to
            // logEffectSettingError.
            CloseableHolder busyHolder = this.getLiveService();
            this.addDisposable(this.buildEffectTask(false, false,
                    EffectSettingBuilder.build(MakeupSettingsHolder.getInstance(), this.getBeautyMode(),
                            this.getPanelSource(), this.buttonHelper.isInConsultation() && this.buttonHelper.isAdvisor()))
                    .doAfterTerminate(busyHolder::close).subscribe(eu.RxHandlers.ignore(), error -> logEffectSettingError(error)));
            return;
        }
        // With no pending setting, the palette selection returns to the adapter's initial item and
        // the pattern selection is cleared. Only an advisor in a consultation keeps product info
        // on the palettes.
        CameraPaletteAdapter adapter = this.paletteAdapter;
        if (adapter != null) {
            adapter.setSelection(adapter.indexOf(adapter.defaultItem.getPalette()));
            this.patternAdapter.clearSelection();
            if (this.buttonHelper.isAdvisor() && this.buttonHelper.isInConsultation()) {
                Map<String, QueryProductBySkuResponse> products = VideoConsultationUtility.getInstance().getProductMap();
                this.paletteAdapter.setSessionData(products, this.serverMsgHandler, this.sessionData);
            } else {
                this.paletteAdapter.clearPreSelectMode();
            }
        }

        // Runs even when no palette adapter exists yet, and is followed by the onPanelRefreshed
        // hook, which is empty in this class.
        this.refreshActionButtons();
        this.onPanelRefreshed();
    }

    /**
     * Handles the NONE palette item and panel resets. It selects the position, clears the pattern
     * selection, and resets skuCtrl's selected items and the pending state. For live shopping or
     * replay it clears the purchase bar with a prompt, so the add-to-cart button only asks the
     * user to pick a product.
     */
    public void onPaletteItemSelected(int position) {
        this.paletteAdapter.setSelectedPosition(position);
        this.patternAdapter.clearSelection();
        this.refreshPurchaseUi();
        this.refreshActionButtons();
        this.skuUnit.resetSelectedItems();
        if (this.isLiveShopping || this.isLiveReplay) {
            this.clearPurchaseBar(true);
        }

        this.clearPending();
        // During a video consultation, the saved settings for this beauty mode are dropped and the
        // pattern list is reloaded. loadPatternItems asserts a background thread, so it is
        // scheduled on DatabaseAccess.SCHEDULER and not called directly.
        if (VideoConsultationUtility.isInSession()) {
            MakeupSettingsHolder.getInstance().clearSettings(this.getBeautyMode());
            io.reactivex.Single.fromCallable(this::loadPatternItems).subscribeOn(DatabaseAccess.SCHEDULER).flatMap(patterns -> this.setPatternHolders(patterns))
                    .subscribe(SingleObservers.logErrors());
        }
    }

    /**
     * Chained in this order: selectPalette, which calls onPatternSelected, selects the palette;
     * the pattern for that palette is found and stored; setupSellingPrice runs for non-generic
     * SKUs; the purchase UI refreshes and the patterns reload; the getLiveService holder is
     * closed; refreshPurchaseState runs on completion. Palette COLOR clicks and onFling call this.
     */
    public void onColorItemSelected(int position) {
        this.onPaletteClick(position);
    }

    /** A palette tapped at the position (the live lipstick's first-commit name of this step, which it overrides). */
    public void onPaletteClick(int position) {
        CloseableHolder busyHolder = this.getLiveService();
        xt.a_2.D(() -> this.selectPalette(position)).J(DatabaseAccess.SCHEDULER).e(this.loadProductsObservable())
                .e(this.setupSellingPrice(!this.skuUnit.isGenericSku())).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.n(() -> this.refreshSelection())).r(busyHolder::close)
                .b(CompletableObservers.onComplete(() -> this.refreshPurchaseState()));
    }

    /**
     * When no palette is selected, syncPatternScroll selects the palette adapter's default
     * position, so the palette branch below normally runs. skuCtrl then holds both the pattern and
     * the palette before the preview refreshes.
     */
    public void onPatternItemSelected(int position) {
        this.patternAdapter.setSelectedPosition(position);
        UiStateUtils.smoothScrollTo(this.patternRecycler, position);
        this.skuUnit.setSelectedPattern(this.patternAdapter.getSelectedItem().getPatternSku());
        this.syncPatternScroll();
        if (this.paletteAdapter.hasSelection()) {
            SkuUnit.SkuItem palette = this.paletteAdapter.getSelectedItem().getPalette();
            this.setActiveSku(palette.getSkuInfo());
            this.skuUnit.setSelectedPalette(palette);
        }

        this.refreshPurchaseUi();
        this.updatePreview();
        this.updateSelectionUi();
        if (this.isLiveShopping || this.isLiveReplay) {
            this.updatePurchaseBar();
        }
    }

    /**
     * Clears both price views and the sold-out view and hides them; 8 is View.GONE and 0 is
     * View.VISIBLE. With promptSelection the button stays enabled, but a tap only opens a dialog
     * asking for a product. Without it the listener is removed and the button is disabled.
     * hideButton alone decides whether the button shows. Example: updatePurchaseBar calls (false,
     * true), which leaves a hidden, disabled button until a product arrives.
     */
    public final void resetPurchaseBar(boolean promptSelection, boolean hideButton) {
        TextView sellingPriceView = this.sellingPriceView;
        if (sellingPriceView != null) {
            sellingPriceView.setText("");
            this.sellingPriceView.setVisibility(8);
        }
        TextView originalPriceView = this.originalPriceView;
        if (originalPriceView != null) {
            originalPriceView.setText("");
            this.originalPriceView.setVisibility(8);
        }
        View addToCartButton = this.addToCartButton;
        if (addToCartButton != null) {
            if (promptSelection) {
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is checked when the tap happens, not when the listener is
                        // set.
                        if (ActivityUtils.isAlive(CameraPatternPalettePanel.this.getActivity())) {
                            new AlertDialog.Builder(CameraPatternPalettePanel.this.getActivity()).withoutTitle()
                                    .setMessage(R.string.ycs_please_select_a_product)
                                    .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });
                this.addToCartButton.setEnabled(true);
            } else {
                addToCartButton.setOnClickListener(null);
                this.addToCartButton.setEnabled(false);
            }
            this.addToCartButton.setVisibility(hideButton ? 8 : 0);
        }
        View soldOutView = this.soldOutView;
        if (soldOutView != null) {
            soldOutView.setVisibility(8);
        }
    }

    /**
     * During a consultation, the callback's add-to-cart is disabled first. An inactive button
     * helper hides the panel and returns false without logging. Otherwise the guids of the
     * selected pattern and palette go to logSelectionEvent, with "" for a list that has no
     * selection, along with the palette's display name, and its result is returned.
     */
    public boolean updateSelectionUi() {
        if (VideoConsultationUtility.isInSession() && this.serverMsgHandler.getCallback() != null) {
            this.serverMsgHandler.getCallback().setAddToCartEnabled(false);
        }
        if (!this.buttonHelper.isActive()) {
            this.hidePanel();
            return false;
        }
        String paletteGuid = this.paletteAdapter.hasSelection() ? this.paletteAdapter.getSelectedItem().getGuid() : "";
        return this.logSelectionEvent(
                this.patternAdapter.hasSelection() ? this.patternAdapter.getSelectedItem().getGuid() : "",
                paletteGuid, this.paletteAdapter.hasSelection()
                        ? this.paletteAdapter.getSelectedItem().getPalette().getDisplayName() : "");
    }

    /**
     * Does nothing until liveBottomBarHolder is set. The bar is hidden for non-generic SKUs, in
     * capture mode, or when the activity intent came from an event. It shows only for a generic
     * SKU when none of those apply.
     */
    public void updateLiveBottomBar() {
        this.updateBottomBarVisibility();
    }

    /** Shows or hides the live bottom bar (the live lipstick's first-commit name of this step, which it overrides). */
    public void updateBottomBarVisibility() {
        if (this.liveBottomBarHolder == null) {
            return;
        }
        boolean fromEvent = ActivityUtils.isAlive(this.getActivity()) && EventUnit.isFromEvent(this.getActivity().getIntent());
        this.liveBottomBarHolder.setVisibility(!this.skuUnit.isGenericSku() || this.cameraCtrl.isCaptureMode() || fromEvent ? 8 : 0);
    }

    /**
     * A visible pattern list selects getPurchaseBarHeightLive, otherwise the compact height. Both
     * sum the same first two dimensions plus 1 and differ only in the third.
     */
    @Override
    public float getPanelHeight() {
        View view = this.patternRecycler;
        return view != null && view.getVisibility() == 0 ? getPurchaseBarHeightLive() : getPurchaseBarHeightCompact();
    }

    /**
     * Asks NetworkStore to add the product to the given cart. Only on a non-null reply while the
     * activity is alive does the cart widget take the returned cart id and total quantity, and a
     * custom toast confirms it. Failures are only logged and change no UI.
     */
    public final void addToCart(String productId, Long cartId) {
        FutureCallbacks.add(NetworkStore.INSTANCE.addProduct(productId, cartId), new FutureCallback<AddProductResponse>() {
            @Override
            public void onSuccess(AddProductResponse response) {
                if (response != null && ActivityUtils.isAlive(CameraPatternPalettePanel.this.getActivity())) {
                    CameraPatternPalettePanel.this.cameraCtrl.getShoppingCartWidget().setCart(response.cartId, response.totalQuantity);
                    ToastHelper.showCustom(CameraPatternPalettePanel.this.getActivity(), R.layout.add_to_cart);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                Log.warn("CameraPatternPalettePanel", "", error);
            }
        });
    }

    /**
     * The pattern list and the top spacer are shown in turn: when the list is hidden, the spacer
     * takes its place.
     */
    public void setPatternMenuVisible(boolean visible) {
        this.getPatternRecyclerView().setVisibility(visible ? 0 : 8);
        this.findPanelView(R.id.liveColorContainerViewTopSpace).setVisibility(visible ? 8 : 0);
    }

    /**
     * Three outcomes. With both lists selected and needToApply, the preview updates. With both
     * selected and no need to apply, a pending preview is flushed once and then product info
     * shows. Without a full selection, the effect UI resets and, if needToApply, the effect is
     * applied; its future also goes through serverMsgHandler while effects sync. Live shopping and
     * replay then refresh the purchase bar, and layout height listeners are notified last.
     */
    public void updateExclusiveActionButton(boolean needToApply) {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "updateExclusiveActionBtn");
        this.refreshPurchaseUi();
        section.close();
        section = Trace.begin("CameraPatternPalettePanel", "areItemsReady");
        boolean itemsReady = this.areItemsReady();
        section.close();
        if (itemsReady) {
            if (needToApply) {
                section = Trace.begin("CameraPatternPalettePanel", "updatePreview");
                this.updatePreview();
                section.close();
            } else {
                // Setting previewState back to idlePreviewState after the update stops the same
                // pending preview from being applied again on the next call.
                if (this.previewState.isPending()) {
                    this.updatePreview();
                    this.previewState = this.idlePreviewState;
                }

                section = Trace.begin("CameraPatternPalettePanel", "showProductNameAndColorNumber");
                this.showProductInfo(this.skuUnit);
                section.close();
            }
        } else {
            section = Trace.begin("CameraPatternPalettePanel", "resetUiForNoEffect");
            this.resetEffectUi();
            section.close();
            if (needToApply) {
                section = Trace.begin("CameraPatternPalettePanel", "needToApply");
                // On the apply executor: this runs on the main thread, and a panel's applyEffect
                // (the eye shadow's) is a worker-thread method.
                if (this.buttonHelper.isSyncingEffects()) {
                    ListenableFuture<ApplyEffectCtrl.ApplyTask> future = this.submitApplyEffect();
                    this.serverMsgHandler.syncEffect(future);
                } else {
                    this.submitApplyEffect();
                }

                section.close();
            }
        }

        if (this.isLiveShopping || this.isLiveReplay) {
            section = Trace.begin("CameraPatternPalettePanel", "updatePurchaseBottomBar");
            this.updatePurchaseBar();
            section.close();
        }

        section = Trace.begin("CameraPatternPalettePanel", "triggerLayoutHeightChanged");
        this.onLayoutHeightChanged();
        section.close();
    }

    /**
     * The assertion requires a background thread. The request's first palette guid, index 0, is
     * saved for this beauty mode and session before the effect is applied, so the saved palette
     * always follows the last applied request.
     */
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffectSync(@NonNull ApplyEffectCtrl.ApplyRequest request) {
        ResourceReleaser.assertBackgroundThread();
        PanelDataCenter.saveSelectedPalette(this.getBeautyMode(), request.getPaletteGuid(0), this.sessionData);
        ApplyEffectCtrl.ApplyTask effect = request.build();
        return this.cameraCtrl.getEffectCtrl().apply(effect);
    }

    /**
     * Advisor product info is set even when shopping is disabled; everything after that needs
     * shopping enabled. skuHelper is created here and shows only outside capture mode, through
     * isShoppingVisible. Live shopping binds an add-to-cart handler backed by productBySkuCache;
     * other panels use bindItemActions. The onShoppingSetup hook runs last.
     */
    public final void setupShopping() {
        if (this.buttonHelper.isAdvisor() && this.buttonHelper.isInConsultation()) {
            Map<String, QueryProductBySkuResponse> products = VideoConsultationUtility.getInstance().getProductMap();
            this.paletteAdapter.setSessionData(products, this.serverMsgHandler, this.sessionData);
        }
        if (!VideoConsultationUtility.getInstance().isShoppingEnabled()) {
            return;
        }
        this.createItemActionUnit();
        this.skuHelper.setPolicy(() -> this.isShoppingVisible());
        if (this.isLiveShopping) {
            this.skuHelper.bindAddToCart(this.paletteAdapter,
                    new ItemActionUnit.AddToCartHandler(this.getActivity(), this.paletteAdapter, this.getPanelSource()) {
                @Override
                public void logAddToCart(SkuUnit.PaletteItem<?> item, YMKFeatures.EventFeature feature) {
                    new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ADD_TO_CART_ON_BALL,
                            CameraPatternPalettePanel.this.cameraCtrl.getLiveCamSource(),
                            CameraPatternPalettePanel.this.cameraCtrl.getLiveCamMode())
                            .setSku(CameraPatternPalettePanel.this.getBeautyMode().getEventFeature(), item.getSkuGuid(),
                                    item.getSkuItem().getItemGuid())
                            .send();
                }

                @Override
                public void onAddToCart(SkuUnit.PaletteItem<?> item) {
                    Long cartId = CameraPatternPalettePanel.this.cameraCtrl.getShoppingCartWidget().getCartId();
                    // For pattern-primary beauty modes the guid comes from the current pattern,
                    // otherwise from the current palette. This matches the key updatePurchaseBar
                    // uses for productBySkuCache.
                    String itemGuid = (SkuTemplateUtils.usesPatternAsItem(CameraPatternPalettePanel.this.getBeautyMode())
                            ? CameraPatternPalettePanel.this.skuUnit.getCurrentPattern()
                            : CameraPatternPalettePanel.this.skuUnit.getCurrentPalette()).getItemGuid();
                    QueryProductBySkuResponse response = CameraPatternPalettePanel.this.productBySkuCache.get(itemGuid);
                    String productId;
                    if (response != null) {
                        productId = response.productId;
                    } else {
                        productId = null;
                    }
                    // A missing cache entry or an empty product id posts an item-not-available
                    // toast through runOnMainThread, and no cart request is made.
                    if (TextUtils.isEmpty(productId)) {
                        AppContextProvider.runOnMainThread(() -> ToastLogger.show(R.string.item_not_available));
                    } else {
                        CameraPatternPalettePanel.this.addToCart(productId, cartId);
                    }
                }
            });
        } else {
            this.bindItemActions();
        }
        this.onShoppingSetup();
    }

    /**
     * Two stages. The callable runs as a task on the effect controller's executor to build the
     * request, then the request passes through applyEffectAsync to applyEffectSync. The returned
     * future completes with the effect result.
     */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffectCallable(Callable<ApplyEffectCtrl.ApplyRequest> callable) {
        return TaskFuture.from(this.submitEffectTask(callable)).transformAsync(request -> this.applyEffectAsync(request));
    }

    /**
     * Both view types ignore a tap on the already selected position and any tap while buttonHelper
     * is blocked, and always report the click as handled. COLOR taps go to onColorItemSelected.
     * NONE taps select through onPaletteItemSelected, apply the effect at once, and log an empty
     * selection.
     */
    public void setupPaletteClickHandlers() {
        this.setupPatternMenu();
    }

    /** Registers the palette list's click handlers (the live lipstick's first-commit name of this step, which it overrides). */
    public void setupPatternMenu() {
        this.paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(),
                new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (holder.getAdapterPosition() == CameraPatternPalettePanel.this.paletteAdapter.getSelectedPosition()) {
                    return true;
                } else if (CameraPatternPalettePanel.this.buttonHelper.isBlocked()) {
                    return true;
                } else {
                    LiveBaseFragment.logTryoutEventFalse();
                    CameraPatternPalettePanel.this.onColorItemSelected(holder.getAdapterPosition());
                    return true;
                }
            }
        });
        this.paletteAdapter.setOnItemClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(),
                new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (holder.getAdapterPosition() == CameraPatternPalettePanel.this.paletteAdapter.getSelectedPosition()) {
                    return true;
                } else if (CameraPatternPalettePanel.this.buttonHelper.isBlocked()) {
                    return true;
                } else {
                    LiveBaseFragment.logTryoutEventFalse();
                    CameraPatternPalettePanel.this.onPaletteItemSelected(holder.getAdapterPosition());
                    CameraPatternPalettePanel.this.submitApplyEffect();
                    CameraPatternPalettePanel.this.logSelectionEvent("", "", "");
                    return true;
                }
            }
        });
    }

    /**
     * Live demo, meeting info or live replay pick the fully transparent panel color; otherwise the
     * half-transparent one is used. Full screen or any of those modes also replaces the plain
     * background with that panel color. In video mode, the main containers take the video color
     * except in the hair-dye layout below.
     */
    public void setupPanelTransparent() {
        Log.debug("CameraPatternPalettePanel", "setupPanelTransparent. isHairCategory " + this.isHairCategory);
        // Returns without touching any view once the fragment is no longer alive.
        if (!ActivityUtils.isAlive(this.getActivity())) {
            return;
        }
        int panelColor;
        if (!this.isLiveDemo && !this.hasMeetingInfo && !this.isLiveReplay) {
            panelColor = DimenUtils.getColor(R.color.camera_panel_background_half_transparent);
        } else {
            panelColor = DimenUtils.getColor(R.color.camera_panel_background_full_transparent);
        }

        int videoColor = DimenUtils.getColor(R.color.camera_panel_background_transparent_video);
        int backgroundColor = DimenUtils.getColor(R.color.camera_panel_background);
        if (this.cameraCtrl.isFullScreen() || this.isLiveDemo || this.hasMeetingInfo || this.isLiveReplay) {
            backgroundColor = panelColor;
        }

        // A hair category without the hair-dye revamp uses its own colors for the color container.
        // The spacer and pattern menu take panelColor in both camera and video mode.
        if (this.isHairCategory && !FeatureFlags.HairDye.isRevampEnabled()) {
            int hairColor = DimenUtils.getColor(R.color.hair_dye_multi_color_camera_background);
            int hairVideoColor = DimenUtils.getColor(R.color.hair_dye_multi_color_camera_video_background);
            this.findPanelView(R.id.liveColorContainerView)
                    .setBackgroundColor(this.cameraCtrl.isVideoMode() ? hairVideoColor : hairColor);
            this.findPanelView(R.id.liveColorContainerViewTopSpace).setBackgroundColor(panelColor);
            this.findPanelView(R.id.camera_pattern_menu_container).setBackgroundColor(panelColor);
        } else {
            this.findPanelView(R.id.liveColorContainerView)
                    .setBackgroundColor(this.cameraCtrl.isVideoMode() ? videoColor : backgroundColor);
            this.findPanelView(R.id.liveColorContainerViewTopSpace)
                    .setBackgroundColor(this.cameraCtrl.isVideoMode() ? videoColor : backgroundColor);
            this.findPanelView(R.id.camera_pattern_menu_container)
                    .setBackgroundColor(this.cameraCtrl.isVideoMode() ? videoColor : backgroundColor);
        }

        this.findPanelView(R.id.skuSeriesContainer)
                .setBackgroundColor(!this.cameraCtrl.isVideoMode() ? backgroundColor : videoColor);
        // In video mode, lip modes take the half-transparent video color and other modes the
        // transparent video color; camera mode uses the half-transparent close color. Outside full
        // screen, non-hair panels switch to the opaque close color. Example: camera mode, not full
        // screen, lipstick gives the opaque color, which lip modes also put on the pattern menu
        // container.
        int closeColor;
        if (this.cameraCtrl.isVideoMode()) {
            if (this.getBeautyMode() != BeautyMode.LIP_STICK && this.getBeautyMode() != BeautyMode.LIP_ART) {
                closeColor = DimenUtils.getColor(R.color.camera_panel_background_transparent_video);
            } else {
                closeColor = DimenUtils.getColor(R.color.camera_panel_background_half_transparent_video);
            }
        } else {
            closeColor = DimenUtils.getColor(R.color.camera_panel_close_button_haf_transparent);
        }

        int opaqueCloseColor = DimenUtils.getColor(R.color.camera_panel_close_button);
        if (!this.cameraCtrl.isFullScreen() && !this.isHairCategory) {
            closeColor = opaqueCloseColor;
        }

        this.liveCloseContainer.setBackgroundColor(closeColor);
        this.skuCloseContainer.setBackgroundColor(closeColor);
        if (this.getBeautyMode() == BeautyMode.LIP_STICK || this.getBeautyMode() == BeautyMode.LIP_ART) {
            this.findPanelView(R.id.camera_pattern_menu_container).setBackgroundColor(closeColor);
        }

        if (this.cameraCtrl.isVideoMode()) {
            ((ImageView) this.liveCloseContainer.findViewById(R.id.live_cam_close_button_icon_image))
                    .setImageResource(R.drawable.image_selector_video_feature_icon);
            ((ImageView) this.skuCloseContainer.findViewById(R.id.sku_close_button_icon_image))
                    .setImageResource(R.drawable.image_selector_video_feature_icon);
        }

        // Called last so the consultation colors and icons replace the ones set above.
        this.updateCloseButtonForConsultation();
    }

    /**
     * Chained in this order: initObservables builds both recyclers and lists; setupSellingPrice
     * runs; finishMenuUpdate closes the init section and picks the effect outcome; areItemsReady
     * decides what loadInitialItems does; endMenuUpdate closes the menu section.
     */
    @Override
    public xt.a_2 updateMenu(boolean needToApply) {
        return this.reloadSku(needToApply);
    }

    /** The menu's lists built anew and the choice applied (the live lipstick's first-commit name of this step, which it overrides). */
    public xt.a_2 reloadSku(boolean needToApply) {
        Log.debugWithTrace("CameraPatternPalettePanel", "updateMenu needToApply: " + needToApply, new NotAnError());
        Trace.Section menuSection = Trace.begin("CameraPatternPalettePanel", "updateMenu");
        Trace.Section initSection = Trace.begin("CameraPatternPalettePanel", "initRecyclerView");
        return this.initObservables().e(this.setupSellingPrice(needToApply)).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.D(() -> this.finishMenuUpdate(initSection, needToApply)))
                .V(this::areItemsReady)
                .flatMapCompletable(itemsReady -> this.loadInitialItems(needToApply, itemsReady)).to(xt.a_2::new)
                .s(() -> endMenuUpdate(menuSection));
    }

    /**
     * Selects the palette adapter's default position only when no palette is selected; nothing is
     * scrolled.
     */
    public void syncPatternScroll() {
        if (!this.paletteAdapter.hasSelection()) {
            CameraPaletteAdapter adapter = this.paletteAdapter;
            adapter.setSelection(adapter.getDefaultPosition());
        }
    }

    /**
     * A generic SKU without the SKU panel keeps its current patterns and only reselects and
     * centers one. Otherwise the list is reloaded through initPatternObservable, and
     * updatePatternMenuVisibility runs after it. isSkuPanelEnabled is false in this class, so the
     * shortcut covers every generic SKU unless a subclass overrides it.
     */
    public xt.a_2 selectPatternHolderObservable() {
        if (this.skuUnit.isGenericSku() && !this.isSkuPanelEnabled()) {
            this.updatePatternMenuVisibility();
            return xt.a_2.k();
        }
        return this.initPatternObservable().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).s(this::updatePatternMenuVisibility);
    }

    /**
     * Background thread only. A saved color setting for this beauty mode wins unless ignoreSaved
     * is set, and the first entry's intensity is returned. Otherwise skuCtrl maps the given
     * intensity through a FoundationIntensity selection. Example: a saved list whose first
     * intensity is 40, with ignoreSaved false, returns 40 whatever intensity was passed.
     */
    @WorkerThread
    public int getPaletteTintIndex(int intensity, boolean ignoreSaved) {
        ResourceReleaser.assertBackgroundThread();
        List<YMKPrimitiveData.EyebrowDataSet> colors = MakeupSettingsHolder.getInstance().getColorSettings(this.getBeautyMode());
        if (!CollectionUtils.isEmpty(colors) && !ignoreSaved) {
            return colors.get(0).getIntensity();
        }
        SkuUnit.FoundationIntensity selection = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .setIntensity(intensity).build();
        return this.skuUnit.query(selection).getIntensity();
    }

    /**
     * Falls back to getDefaultPatternIndex when no pattern is selected, then centers the
     * selection. If the default still leaves nothing selected, no scroll happens.
     */
    public void updatePatternMenuVisibility() {
        if (!this.patternAdapter.hasSelection()) {
            this.patternAdapter.setSelectedPosition(this.getDefaultPatternIndex());
        }

        if (this.patternAdapter.hasSelection()) {
            UiStateUtils.scrollToCenter(this.patternRecycler, this.patternAdapter.getSelectedPosition(), true);
        }
    }

    /**
     * Only horizontal flings change the palette, and none is handled while LiveMakeupCtrl is
     * processing. Wrapping starts at position 1, and with no selection the move is computed from
     * position 0. Example with 5 items: nothing selected and LEFT gives 1; RIGHT from {0} gives
     * -1, below 1, so it wraps to 4.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }
        CameraPaletteAdapter adapter = this.getPaletteAdapter();
        if (adapter != null && adapter.getItemCount() != 0 && !LiveMakeupCtrl.isProcessing()) {
            int position = nextWrappedPosition(direction, 1, adapter.getItemCount(),
                    adapter.hasSelection() ? adapter.getSelectedPositions() : Collections.singleton(0));
            if (position != -1) {
                UiStateUtils.scrollTo(this.getPaletteRecyclerView(), position);
                this.onColorItemSelected(position);
            }
        }
    }

    /**
     * Must run before the list chains, because they use these adapters; initObservables calls it
     * first. Item animators are removed. Both adapters share recyclerTouchListener, so
     * consultation customers cannot select items.
     */
    public void setupRecyclerViews() {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "setupRecyclerView");
        this.logPanel("setupRecyclerView");
        this.paletteRecycler = this.getPaletteRecyclerView();
        this.paletteRecycler.setItemAnimator(null);
        this.paletteAdapter = this.createPaletteAdapter(this.cameraCtrl.isVideoMode());
        this.paletteAdapter.setTouchListener(this.recyclerTouchListener);
        this.patternRecycler = (RecyclerView) this.findPanelView(R.id.livePanelSubMenuRecyclerView);
        this.patternRecycler.setItemAnimator(null);
        // createPatternAdapter here ignores its recyclerView argument and reads the
        // patternRecycler field, so that field must be assigned two lines earlier.
        this.patternAdapter = this.createPatternAdapter(this.patternRecycler, this.cameraCtrl.isVideoMode());
        this.patternAdapter.setTouchListener(this.recyclerTouchListener);
        section.close();
    }

    /**
     * When no palette is selected, a non-generic SKU gets its patterns from the palette adapter.
     * In every other case skuCtrl supplies them.
     */
    @WorkerThread
    public List<SkuUnit.PatternSku> loadPatternItems() {
        ResourceReleaser.assertBackgroundThread();
        if (!this.paletteAdapter.hasSelection() && !this.skuUnit.isGenericSku()) {
            return this.paletteAdapter.loadTextures(this.skuUnit);
        }
        return this.skuUnit.getPatterns();
    }

    /**
     * Only with meeting info: both close containers take the consultation color and the
     * consultation close icon.
     */
    public final void updateCloseButtonForConsultation() {
        if (!this.hasMeetingInfo) {
            return;
        }
        int closeColor = DimenUtils.getColor(R.color.camera_panel_close_button_haf_transparent_video_consultation);
        this.liveCloseContainer.setBackgroundColor(closeColor);
        ((ImageView) this.liveCloseContainer.findViewById(R.id.live_cam_close_button_icon_image))
                .setImageResource(R.drawable.image_selector_video_consultation_close_button);
        this.skuCloseContainer.setBackgroundColor(closeColor);
        ((ImageView) this.skuCloseContainer.findViewById(R.id.sku_close_button_icon_image))
                .setImageResource(R.drawable.image_selector_video_consultation_close_button);
    }

    /**
     * Needs a live fragment, isPanelReady and a skuCtrl. Position 0 is selected through
     * onPaletteItemSelected and scrolled to, the effect UI is reset, and skuCtrl is cleared last,
     * after the adapters have dropped their selections.
     */
    @Override
    public void onResetPanel() {
        if (!ActivityUtils.isAlive(this.getActivity())) {
            return;
        }
        if (this.isPanelReady() && this.skuUnit != null) {
            this.onPaletteItemSelected(0);
            UiStateUtils.scrollTo(this.paletteRecycler, 0);
            this.resetEffectUi();
            this.skuUnit.clearAll();
        }
    }

    /**
     * The position indexes the palette adapter. The palette there is selected, scrolled to, stored
     * in skuCtrl and set as the active SKU. The WinkyLux views show only when WinkyLuxHelper is
     * not hidden, the palette has an item guid, and its SKU guid is listed; otherwise they are
     * hidden.
     */
    public void onPatternSelected(int position) {
        this.paletteAdapter.setSelectedPosition(position);
        UiStateUtils.smoothScrollTo(this.paletteRecycler, position);
        SkuUnit.SkuItem palette = this.paletteAdapter.getSelectedItem().getPalette();
        this.skuUnit.setSelectedPalette(palette);
        this.setActiveSku(palette.getSkuInfo());
        if (!WinkyLuxHelper.isDisabled() && !StringUtils2.isEmpty(palette.getItemGuid())
                && WinkyLuxHelper.getSkuGuids().contains(palette.getSkuInfo().getGuid())) {
            View winkyView = this.winkyView;
            if (winkyView != null) {
                winkyView.setVisibility(0);
                this.winkyTip.setVisibility(0);
            }
        } else {
            View winkyView = this.winkyView;
            if (winkyView != null) {
                winkyView.setVisibility(8);
                this.winkyTip.setVisibility(8);
            }
        }
    }

    /**
     * Reads the SkuGuid and LIVE_PRODUCTS extras from the activity intent. Each entry is parsed by
     * Model.parse into a QueryProductByLookResponse and kept only if it parsed, its skuGuid equals
     * SkuGuid, and it has a skuItemGuid. A later entry with the same skuItemGuid replaces an
     * earlier one. Nothing happens when either extra is missing or empty.
     */
    public final void loadLiveProducts() {
        Activity activity = this.getActivity();
        if (ActivityUtils.isAlive(activity)) {
            Intent intent = activity.getIntent();
            String skuGuid = intent.getStringExtra("SkuGuid");
            List<String> liveProducts = intent.getStringArrayListExtra("LIVE_PRODUCTS");
            if (!TextUtils.isEmpty(skuGuid) && !CollectionUtils.isEmpty(liveProducts)) {
                Iterator<String> iterator = liveProducts.iterator();
                while (iterator.hasNext()) {
                    QueryProductByLookResponse response = (QueryProductByLookResponse) Model.parse(
                            QueryProductByLookResponse.class, iterator.next());
                    if (response != null && TextUtils.equals(response.skuGuid, skuGuid)
                            && !StringUtils2.isEmpty(response.skuItemGuid)) {
                        this.productByLookCache.put(response.skuItemGuid, response);
                    }
                }
            }
        }
    }

    /**
     * Finds the pattern for the selected palette through DatabaseAccess.SCHEDULER, then stores it
     * in skuCtrl through storeSelectedPatternCompletable.
     */
    public xt.a_2 loadProductsObservable() {
        return io.reactivex.Single.fromCallable(() -> this.findPattern()).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(pattern -> this.storeSelectedPatternCompletable(pattern)).to(xt.a_2::new);
    }

    /**
     * The selling view first shows formattedSellingPrice. Example: original 20 and selling 15 show
     * both prices. Selling 0 hides the original view and puts formattedOriginalPrice in the
     * selling view. An original equal to the selling price, or an original of 0, hides the
     * original price.
     */
    public final void showPrices(QueryProductBySkuResponse response) {
        // Both views fade from alpha 0.1 to 1 over 300 ms and share this one animation object.
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator());
        this.setTextIfPresent(this.sellingPriceView, response.formattedSellingPrice);
        this.setVisibilityIfPresent(this.sellingPriceView, 0);
        try {
            String originalPrice = response.originalPrice;
            if (originalPrice == null || response.sellingPrice == null
                    || NumberUtils.parse(originalPrice) != NumberUtils.parse(response.sellingPrice)) {
                if (originalPrice == null || NumberUtils.parse(originalPrice) != NumberUtils.parse("0")) {
                    String sellingPrice = response.sellingPrice;
                    if (sellingPrice != null && NumberUtils.parse(sellingPrice) == NumberUtils.parse("0")) {
                        this.setVisibilityIfPresent(this.originalPriceView, 8);
                        this.setTextIfPresent(this.sellingPriceView, response.formattedOriginalPrice);
                    } else {
                        this.setVisibilityIfPresent(this.originalPriceView, 0);
                        this.setTextIfPresent(this.originalPriceView, response.formattedOriginalPrice);
                    }
                } else {
                    this.setVisibilityIfPresent(this.originalPriceView, 8);
                }
            } else {
                this.setVisibilityIfPresent(this.originalPriceView, 8);
            }
        } catch (NumberFormatException ignored) {
            // prices that are not numbers keep the layout set so far
        }
        if (this.sellingPriceView != null) {
            this.startSellingPriceAnimation(animation);
        }
        View originalPriceView = this.originalPriceView;
        // The original price fades in only if the branches above left it visible.
        if (originalPriceView != null && originalPriceView.getVisibility() == 0) {
            this.startOriginalPriceAnimation(animation);
        }
    }

    /**
     * The section starts when this chain is built and is closed in bindPalettes once the palettes
     * are bound.
     */
    public xt.a_2 initPaletteObservable() {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "initPaletteRecyclerView");
        return io.reactivex.Single.fromCallable(() -> this.loadPalettes()).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(palettes -> this.bindPalettes(section, palettes)).ignoreElement().to(xt.a_2::new);
    }

    /**
     * Generic SKUs hide the whole bar. Otherwise the bar is reset with a hidden button. The
     * current item's product comes from productByLookCache, then productBySkuCache, and only then
     * from a queryProductBySku request. An empty item guid shows an item-not-available toast
     * instead.
     */
    public void updatePurchaseBar() {
        if (this.skuUnit.isGenericSku()) {
            View view = this.purchaseBottomBar;
            if (view != null) {
                view.setVisibility(8);
            }
        } else {
            this.resetPurchaseBar(false, true);
            String itemGuid = (SkuTemplateUtils.usesPatternAsItem(this.getBeautyMode())
                    ? this.skuUnit.getCurrentPattern() : this.skuUnit.getCurrentPalette()).getItemGuid();
            if (!TextUtils.isEmpty(itemGuid)) {
                if (this.productByLookCache.containsKey(itemGuid)) {
                    // showProduct takes a QueryProductBySkuResponse, so this look response is
                    // passed as that type.
                    this.showProduct(this.productByLookCache.get(itemGuid));
                } else if (this.productBySkuCache.containsKey(itemGuid)) {
                    this.showProduct(this.productBySkuCache.get(itemGuid));
                } else {
                    List<String> itemGuids = Collections.singletonList(itemGuid);
                    FutureCallbacks.add(NetworkStore.INSTANCE.queryProductBySku(itemGuids),
                            new FutureCallback<List<QueryProductBySkuResponse>>() {
                        @Override
                        public void onSuccess(@Nullable List<QueryProductBySkuResponse> products) {
                            // When the reply arrives, the adapter's selected item is checked
                            // against the requested guid. A NONE item clears the bar with a
                            // prompt. A match shows and caches the product. A reply for an item no
                            // longer selected is dropped. A missing adapter or selection, or an
                            // empty reply, goes to onFailure.
                            if (!CollectionUtils.isEmpty(products)) {
                                QueryProductBySkuResponse response = products.get(0);
                                boolean patternPrimary = SkuTemplateUtils.usesPatternAsItem(
                                        CameraPatternPalettePanel.this.getBeautyMode());
                                String noAdapterDetails = "";
                                if (patternPrimary) {
                                    CameraPatternAdapter adapter = CameraPatternPalettePanel.this.patternAdapter;
                                    if (adapter != null && adapter.getSelectedItem() != null) {
                                        if (adapter.isDefaultItem(adapter.getSelectedItem())) {
                                            CameraPatternPalettePanel.this.clearPurchaseBar(true);
                                        } else if (CameraPatternPalettePanel.this.patternAdapter.getSelectedItem()
                                                .getGuid().equals(itemGuid)) {
                                            CameraPatternPalettePanel.this.showProduct(response);
                                            CameraPatternPalettePanel.this.productBySkuCache.put(itemGuid, response);
                                        }
                                    } else {
                                        CameraPatternAdapter current = CameraPatternPalettePanel.this.patternAdapter;
                                        onFailure(new IllegalStateException("Pattern adapter: " + current
                                                + (current != null
                                                ? " , active pattern: " + String.valueOf(current.getSelectedItem())
                                                : noAdapterDetails)));
                                    }
                                } else {
                                    CameraPaletteAdapter adapter = CameraPatternPalettePanel.this.paletteAdapter;
                                    if (adapter != null && adapter.getSelectedItem() != null) {
                                        if (adapter.isDefaultItem(adapter.getSelectedItem())) {
                                            CameraPatternPalettePanel.this.clearPurchaseBar(true);
                                        } else if (CameraPatternPalettePanel.this.paletteAdapter.getSelectedItem()
                                                .getGuid().equals(itemGuid)) {
                                            CameraPatternPalettePanel.this.showProduct(response);
                                            CameraPatternPalettePanel.this.productBySkuCache.put(itemGuid, response);
                                        }
                                    } else {
                                        CameraPaletteAdapter current = CameraPatternPalettePanel.this.paletteAdapter;
                                        onFailure(new IllegalStateException("Palette adapter: " + current
                                                + (current != null
                                                ? " , active palette: " + String.valueOf(current.getSelectedItem())
                                                : noAdapterDetails)));
                                    }
                                }
                            } else {
                                onFailure(new Throwable("QueryProductBySku returns null"));
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A failure is logged and leaves the bar reset with a hidden, disabled
                            // button.
                            Log.warn("CameraPatternPalettePanel", "", error);
                            CameraPatternPalettePanel.this.resetPurchaseBar(false, true);
                        }
                    });
                }
            } else {
                ToastLogger.show(R.string.item_not_available);
            }
        }
    }

    /**
     * Loads patterns through DatabaseAccess.SCHEDULER and hands them to the adapter through
     * setPatternHoldersTraced; finishPatternSetup then closes the section opened here.
     */
    public xt.a_2 initPatternObservable() {
        Trace.Section section = Trace.begin("CameraPatternPalettePanel", "initPatternRecyclerView");
        return io.reactivex.Single.fromCallable(() -> this.loadPatterns()).subscribeOn(DatabaseAccess.SCHEDULER)
                .flatMap(patterns -> this.setPatternHoldersTraced(patterns)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.A(() -> this.finishPatternSetup(section)));
    }

    /**
     * Does nothing unless the activity is valid. The button shows when the product can be added to
     * the cart or has a purchase URL. Its label and action follow isAbleToAddToCart: add to the
     * current cart and send a hair-cam or live-cam add-to-cart event, or open the purchase URL
     * when the activity is a BaseLivePlayerActivity.
     */
    public final void showProduct(QueryProductBySkuResponse product) {
        if (ActivityUtils.isAlive(this.getActivity())) {
            this.showPrices(product);
            View soldOutView = this.soldOutView;
            if (soldOutView != null) {
                soldOutView.setVisibility(product.isSoldOut ? 0 : 8);
            }
            View addToCartButton = this.addToCartButton;
            if (addToCartButton != null) {
                addToCartButton.setVisibility(product.isAbleToAddToCart || !StringUtils2.isEmpty(product.purchaseUrl) ? 0 : 8);
                this.addToCartButton.setEnabled(true);
                this.addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.isAbleToAddToCart) {
                            if (CameraPatternPalettePanel.this.cameraCtrl != null
                                    && CameraPatternPalettePanel.this.cameraCtrl.getShoppingCartWidget() != null) {
                                Long cartId = CameraPatternPalettePanel.this.cameraCtrl.getShoppingCartWidget().getCartId();
                                CameraPatternPalettePanel.this.addToCart(product.productId, cartId);
                            }
                            if (CameraPatternPalettePanel.this.getActivity() != null) {
                                if (CameraCtrl.isHairCam(CameraPatternPalettePanel.this.getActivity().getIntent())) {
                                    YMKHairCamEvent event = new YMKHairCamEvent(YMKHairCamEvent.Operation.ADD_TO_CART);
                                    YMKFeatures.EventFeature eventFeature =
                                            CameraPatternPalettePanel.this.getBeautyMode().getEventFeature();
                                    event.putFeatureGuids(eventFeature, product.skuGuid, product.skuItemGuid).send();
                                } else {
                                    YMKLiveCamEvent event = new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ADD_TO_CART,
                                            CameraPatternPalettePanel.this.cameraCtrl.getLiveCamSource(),
                                            CameraPatternPalettePanel.this.cameraCtrl.getLiveCamMode());
                                    YMKFeatures.EventFeature eventFeature =
                                            CameraPatternPalettePanel.this.getBeautyMode().getEventFeature();
                                    event.setSku(eventFeature, product.skuGuid, product.skuItemGuid).send();
                                }
                            }
                        } else {
                            FragmentActivity activity = CameraPatternPalettePanel.this.getActivity();
                            if (ActivityUtils.isAlive(activity) && activity instanceof BaseLivePlayerActivity) {
                                ((BaseLivePlayerActivity) activity).openPurchaseUrl(product.purchaseUrl);
                            }
                        }
                    }
                });
                View button = this.addToCartButton;
                if (button instanceof TextView) {
                    ((TextView) button).setText(product.isAbleToAddToCart
                            ? DimenUtils.getString(R.string.livecore_shopping_list_add_to_cart)
                            : DimenUtils.getString(R.string.livecore_shopping_list_buy_now));
                }
                TextView addToCartText = this.addToCartText;
                if (addToCartText != null) {
                    addToCartText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    this.addToCartText.setSingleLine(true);
                    // A repeat limit of -1 scrolls the marquee without end, and the view must be
                    // selected for the marquee to run.
                    this.addToCartText.setMarqueeRepeatLimit(-1);
                    this.addToCartText.setSelected(true);
                }
            }
            View view = this.purchaseBottomBar;
            if (view != null) {
                view.setEnabled(true);
                this.purchaseBottomBar.setVisibility(0);
            }
        }
    }

    /**
     * Live replay binds its own price and button views and strikes through the original price.
     * Other layouts also bind the bar, the sold-out view and the button text. Fields not bound on
     * the chosen path stay null.
     */
    public void bindSkuViews() {
        if (this.isLiveReplay) {
            this.sellingPriceView = (TextView) this.findPanelView(R.id.product_selling_price);
            TextView view = (TextView) this.findPanelView(R.id.product_original_price);
            this.originalPriceView = view;
            if (view != null) {
                view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            this.addToCartButton = this.findPanelView(R.id.add_to_cart_button);
        } else {
            this.purchaseBottomBar = this.findPanelView(R.id.camera_purchase_bottom_bar);
            this.soldOutView = this.findPanelView(R.id.shopping_sold_out);
            this.addToCartButton = this.findPanelView(R.id.shopping_add_to_cart);
            this.addToCartText = (TextView) this.findPanelView(R.id.shopping_add_to_cart_text);
            this.sellingPriceView = (TextView) this.findPanelView(R.id.shopping_price);
            this.originalPriceView = (TextView) this.findPanelView(R.id.shopping_price_strikethrough);
        }
    }

    /**
     * setupRecyclerViews runs at once when this is called, before the returned chain runs. The
     * pattern chain follows the palette chain, and loadPatternItems reads the palette selection.
     */
    public xt.a_2 initObservables() {
        this.setupRecyclerViews();
        return this.initPaletteObservable().e(this.initPatternObservable());
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        this.intentHandler = new CameraBasePanel.IntentHandler(this.getActivity().getIntent(), this.getBeautyMode());
        this.skuOnly = this.intentHandler.hasSku();
        super.onActivityCreated(bundle);
        Log.debug("CameraPatternPalettePanel", "onActivityCreated");
        // Background colors depend on cameraCtrl modes and the panel flags, and they are set here
        // once the activity exists.
        this.setupPanelTransparent();
    }

    @Override
    public void onDestroyView() {
        this.logPanel("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        // After the base views exist, the close container is found, intent products are cached,
        // and the purchase views are bound.
        super.initViews();
        this.skuCloseContainer = this.findPanelView(R.id.skuCloseBtnContainer);
        this.loadLiveProducts();
        this.bindSkuViews();
    }

    private void storeSelectedPattern(SkuUnit.PatternSku pattern) {
        this.skuUnit.setSelectedPattern(pattern);
    }

    private xt.e_2 storeSelectedPatternCompletable(SkuUnit.PatternSku pattern) throws Exception {
        return xt.a_2.D(() -> this.storeSelectedPattern(pattern));
    }

    private SkuUnit.PatternSku findPattern() throws Exception {
        return this.skuUnit.findPatternForPalette();
    }

    private void startSellingPriceAnimation(AlphaAnimation animation) {
        this.sellingPriceView.startAnimation(animation);
    }

    private void startOriginalPriceAnimation(AlphaAnimation animation) {
        this.originalPriceView.startAnimation(animation);
    }

    /**
     * Height used while the pattern list is visible; getPanelHeight chooses between this and the
     * compact height.
     */
    public static float getPurchaseBarHeightLive() {
        return DimenUtils.sumDimensions(R.dimen.t32dp, R.dimen.t77dp, R.dimen.t45dp) + 1.0F;
    }

    public static float getPurchaseBarHeightCompact() {
        return DimenUtils.sumDimensions(R.dimen.t32dp, R.dimen.t77dp, R.dimen.t13dp) + 1.0F;
    }

    public static void logEffectSettingError(Throwable error) throws Exception {
        Log.error("CameraPatternPalettePanel", "onEffectSettingChanged", error);
    }

    private io.reactivex.SingleSource setPatternHolders(List patterns) throws Exception {
        return this.patternAdapter.loadItems(patterns);
    }

    public void selectPalette(int position) {
        this.onPatternSelected(position);
    }

    /**
     * Shopping actions are hidden in capture mode.
     */
    private boolean isShoppingVisible() {
        return !this.cameraCtrl.isCaptureMode();
    }

    /**
     * Delegates to LiveBaseFragment with skuCtrl, the beauty mode and the palette adapter;
     * loadInitialItems uses it.
     */
    private List collectItems() throws Exception {
        return LiveBaseFragment.collectPaletteItems(this.skuUnit, this.getBeautyMode(), this.getPaletteAdapter());
    }

    public void logPanel(String message) {
        Log.debugWithTrace("CameraPatternPalettePanel", message,
                new NotAnError("logFabricFor121223, beautyMode: " + this.getBeautyMode()));
    }

    // The live lip panel's hooks and state.

    /** How the panel's lists act on a tapped item. */
    public final PanelConfig panelConfig = new PanelConfig();

    public final class PanelConfig {
        /** In a consultation a tapped item goes to the meeting's navigator, else to the store. */
        public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction getActionMode() {
            return CameraPatternPalettePanel.this.buttonHelper.isInConsultation()
                    ? new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationSkuNavigator()
                    : new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuActionHandler();
        }
    }

    /** The SKU page that the panel's item actions work for (its SKU unit's). */
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel getPanelHost() {
        return this.skuUnit.getSkuHandler();
    }

    /** The camera shows its preview, so a choice is tried on it as it is made. */
    public boolean isReadyForPreview;
    /** The camera was opened on one SKU (the intent names it): the panel keeps to it and hides its slider. */
    public boolean skuOnly;
    /** The SKU that the intent which opened the camera names. */
    public CameraBasePanel.IntentHandler intentHandler;
    /** The button that opens the store on the panel's feature; null until the panel binds one. */
    public app.core.ItemClickBinderX buttonBinder;

    @Override
    public void onPreviewReady() {
        this.isReadyForPreview = true;
        super.onPreviewReady();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.onVisibleChanged(!hidden);
    }

    /** Told when the panel is shown or hidden: shown, it centres its chosen pattern again. */
    public void onVisibleChanged(boolean visible) {
        if (visible && this.patternAdapter != null) {
            this.updatePatternMenuVisibility();
        }
    }

    /**
     * The SKU that the intent which opened the camera names, by its guid (the panel is made on the main thread; the
     * SKU unit reads the SKU itself on its worker); null when it names none.
     */
    @Nullable
    public SkuMetadata getPreselectedSku() {
        final String skuGuid = this.getActivity() == null ? null : this.getActivity().getIntent().getStringExtra("SkuGuid");
        return TextUtils.isEmpty(skuGuid) ? null : SkuMetadata.builder(skuGuid).build();
    }

    /** Whether the intent asks the camera to open on lip art. */
    public boolean isLipArtRequested() {
        return this.getActivity() != null && this.getActivity().getIntent().getBooleanExtra("LipArt", false);
    }

    /** Whether the panel's choice is lip art; the lip panel's may be. */
    public boolean isLipArtSelected() {
        return false;
    }

    /**
     * A consultation's advisor teaching the customer starts each panel on the item the camera
     * wears for it rather than on the SKU's.
     */
    public boolean useTeachingModeBaDefaultItemRule() {
        return this.buttonHelper.isInConsultation() && this.buttonHelper.isAdvisor()
                && this.buttonHelper.button.isTeachingModeEnabled();
    }

    /** Finds the palette list of the panel's layout and lets its rows change without animation. */
    public void initPaletteViews() {
        this.paletteRecycler = this.getPaletteRecyclerView();
        this.paletteRecycler.setItemAnimator(null);
    }

    /** Binds the store button of the panel's feature; a panel without one binds nothing. */
    public void initLipArtButton() {
        if (this.buttonBinder != null) {
            this.buttonBinder.setVisibility(View.GONE);
        }
    }

    /** Hides the SKU menu under the lists (the SKU page), as a panel that lists its own palettes does. */
    public void hideSkuMenu() {
        this.skuUnit.hideSkuPanel();
    }

    /**
     * The palette row tapped (or flung to) becomes the choice (selectPalette), as the lipstick's
     * palette click reaches only this before it reads the chosen palette; the slider follows the
     * row: hidden on the "none" row, shown for a palette.
     */
    public void updateSeekBarForPalette(int listIndex) {
        this.selectPalette(listIndex);
        final SeekBarUnit seekBar = this.skuUnit.getSeekBar(0);
        if (seekBar != null) {
            seekBar.setVisibility(listIndex > 0 && !this.forceHideSeekBar ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the intensity of the chosen palette onto the slider; doFlurry: the choice is logged. */
    public xt.a_2 loadIntensity(boolean doFlurry) {
        return io.reactivex.Single.fromCallable(() -> this.getPaletteTintIndex(50, false)).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(value -> xt.a_2.D(() -> this.updateSeekBarValue(value, doFlurry))).to(xt.a_2::new);
    }

    private void updateSeekBarValue(int value, boolean doFlurry) {
        final SeekBarUnit seekBar = this.skuUnit.getSeekBar(0);
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
        if (doFlurry) {
            this.updateSelectionUi();
        }
    }

    /**
     * What waits for the panel's work (the rest of a refresh): it runs at once, as the work queued before it has ended (the
     * eyebrow's palette pick queues its apply, updatePreview, once its own chain is done; waiting for an applied effect
     * instead kept the pick from ever being applied). onEffectApplied tells any still held.
     */
    private final List<io.reactivex.CompletableObserver> pendingTasks = new java.util.ArrayList<io.reactivex.CompletableObserver>() {
        @Override
        public boolean add(io.reactivex.CompletableObserver task) {
            task.onComplete();
            return true;
        }
    };

    public List<io.reactivex.CompletableObserver> getPendingTasks() {
        return pendingTasks;
    }

    @Override
    public void onEffectApplied() {
        super.onEffectApplied();
        final List<io.reactivex.CompletableObserver> tasks = new java.util.ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (io.reactivex.CompletableObserver task : tasks) {
            task.onComplete();
        }
    }

    /** Builds the pattern list again: reload, with the patterns loaded anew; else the chosen one is only centred. */
    public void setupPatterns(boolean reload) {
        this.addDisposable((reload ? this.initPatternObservable() : this.selectPatternHolderObservable())
                .P(eu.RxHandlers.NO_ACTION, error -> Log.e("CameraPatternPalettePanel", "setupPatterns", error)));
    }

    /** Reloads the pattern list for the chosen palette (initPatternObservable). */
    public xt.a_2 loadPatternItems2() {
        return this.initPatternObservable();
    }

    /** The first palette row of the panel's choice; -1 with none chosen. */
    public int getStartIndex() {
        return this.paletteAdapter == null ? -1 : this.paletteAdapter.getSelectedPosition();
    }

    /** The last palette row of the panel's choice; -1 with none chosen. */
    public int getEndIndex() {
        return this.paletteAdapter == null ? -1 : this.paletteAdapter.getSelectedPosition();
    }

    /** The page that the panel's try-out events name: the hair camera's or the live camera's. */
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent.Page getEventSource() {
        return this.getActivity() != null && CameraCtrl.isHairCam(this.getActivity().getIntent())
                ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent.Page.HAIR_CAM
                : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent.Page.LIVE_CAM;
    }

    /** Logs the event on the analytics thread. */
    public void sendEvent(final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent event) {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper.EVENT_SCHEDULER.scheduleDirect(event::logEvent);
    }

    public CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean videoMode) {
        return new CameraPatternAdapter.LivePatternAdapter(this, this.patternRecycler, videoMode);
    }

    /**
     * Keeps the button visible; promptSelection decides whether it prompts or is disabled.
     */
    public void clearPurchaseBar(boolean promptSelection) {
        this.resetPurchaseBar(promptSelection, false);
    }

    @Override
    public void setupConsultationButton() {
        this.buttonHelper.setButtonListener(new VideoConsultationButtonListener());
    }

    /**
     * True once setupRecyclerViews has created both adapters and found both recyclers.
     */
    public final boolean isPanelReady() {
        return this.paletteAdapter != null && this.patternAdapter != null && this.paletteRecycler != null
                && this.patternRecycler != null;
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return this.cameraCtrl.isVideoMode()
                ? R.layout.panel_unit_live_2gridview_video
                : R.layout.panel_unit_live_2gridview_camera;
    }

    public final void setTextIfPresent(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    @Override
    public CameraPaletteAdapter getPaletteAdapter() {
        return this.paletteAdapter;
    }

    /**
     * Overridable. False here makes selectPatternHolderObservable skip the pattern reload for
     * generic SKUs.
     */
    public boolean isSkuPanelEnabled() {
        return false;
    }

    public final void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public CameraPatternAdapter getPatternAdapter() {
        return this.patternAdapter;
    }

    @Override
    public final RecyclerView getPatternRecyclerView() {
        return this.patternRecycler;
    }

    /**
     * Both lists need a selection. updateExclusiveActionButton and updateMenu branch on this.
     */
    public boolean areItemsReady() {
        return this.paletteAdapter.hasSelection() && this.patternAdapter.hasSelection();
    }

    public void bindItemActions() {
        this.skuHelper.bind(this.paletteAdapter, this.getPanelSource());
    }

    /**
     * Hook run first in finishPatternSetup; empty here.
     */
    public void onBeforePatternSetup() {
    }

    /**
     * Same guards as the palette handlers: the selected position and a blocked button helper are
     * ignored, and every tap is reported as handled.
     */
    public void setupPatternClickHandler() {
        this.patternAdapter.setOnItemClickListener(CameraPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(),
                new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                if (holder.getAdapterPosition() == CameraPatternPalettePanel.this.patternAdapter.getSelectedPosition()) {
                    return true;
                }
                if (CameraPatternPalettePanel.this.buttonHelper.isBlocked()) {
                    return true;
                }
                LiveBaseFragment.logTryoutEventFalse();
                CameraPatternPalettePanel.this.onPatternItemSelected(holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public void onPanelUpdated() {
    }

    @Override
    public void refreshBottomBar() {
        this.updateLiveBottomBar();
    }

    /**
     * Shows the pattern list only when its adapter has items.
     */
    public void updatePatternMenuVisibilityAfter() {
        this.updatePatternMenu();
    }

    /** The pattern menu's visibility after an apply (the live lipstick's first-commit name of this step, which it overrides). */
    public void updatePatternMenu() {
        boolean visible;
        if (this.patternAdapter.getItemCount() != 0) {
            visible = true;
        } else {
            visible = false;
        }

        this.setPatternMenuVisible(visible);
    }

    /**
     * Hook run at the end of refreshPanelState when no pending effect setting exists; empty here.
     */
    public void onPanelRefreshed() {
    }

    /**
     * Hook for subclasses. The base returns xt.a_2.k(), the same value returned elsewhere in this
     * class when no work is chained.
     */
    public xt.a_2 setupSellingPrice(boolean needToApply) {
        return xt.a_2.k();
    }

    /**
     * Needs skuCtrl and serverMsgHandler. Only setupShopping calls it, and only once shopping is
     * enabled.
     */
    public void createItemActionUnit() {
        this.skuHelper = new ItemActionUnit(this.skuUnit.getSkuHandler(), this.serverMsgHandler.getServerMsg());
    }

    public void onShoppingSetup() {
    }

    @Override
    public String getDeepLinkType() {
        return this.getBeautyMode().getDeepLinkType();
    }

    @Override
    public VideoConsultationPanelButtonUnit.Type getConsultationButtonType() {
        // Only panels with meeting info show the add-to-cart consultation button.
        return this.hasMeetingInfo ? VideoConsultationPanelButtonUnit.Type.ADD_TO_CART : VideoConsultationPanelButtonUnit.Type.NONE;
    }

    /**
     * Installed by setupConsultationButton as the consultation button's click handler.
     */
    public class VideoConsultationButtonListener implements View.OnClickListener {
        public VideoConsultationButtonListener() {
        }

        @Override
        public void onClick(View view) {
            // Uses the selected pattern for pattern-primary beauty modes, otherwise the selected
            // palette, and looks the product up in the consultation's product map.
            String itemGuid = (SkuTemplateUtils.usesPatternAsItem(CameraPatternPalettePanel.this.getBeautyMode())
                    ? CameraPatternPalettePanel.this.patternAdapter.getSelectedItem().getPatternSku()
                    : CameraPatternPalettePanel.this.paletteAdapter.getSelectedItem().getPalette()).getItemGuid();
            QueryProductBySkuResponse response = VideoConsultationUtility.getInstance().getProductBySku(itemGuid);
            // An unknown product on a requestable selected palette is requested through the
            // callback instead of being added.
            if (response == null && CameraPatternPalettePanel.this.serverMsgHandler.getCallback() != null
                    && CameraPatternPalettePanel.this.paletteAdapter.hasSelection()
                    && CameraPatternPalettePanel.this.paletteAdapter.getSelectedItem().getPalette().isRequestable()) {
                CameraPatternPalettePanel.this.serverMsgHandler.getCallback().requestProduct(
                        CameraPatternPalettePanel.this.getActivity(),
                        CameraPatternPalettePanel.this.paletteAdapter.getSelectedItem().getPalette());
                return;
            }
            ShoppingCartWidget widget = CameraPatternPalettePanel.this.cameraCtrl.getShoppingCartWidget();
            if (widget == null) {
                Log.errorMessage("CameraPatternPalettePanel", "OnVideoConsultationPanelButtonClick shoppingCartWidget is null");
                return;
            }
            // A known product with an id either shows a sold-out toast, or is logged as an
            // add-cart tryout and then added and tracked in the widget. Every other case is logged
            // as an error.
            if (response != null && !TextUtils.isEmpty(response.productId)) {
                if (response.isSoldOut) {
                    ToastHelper.showCustom(CameraPatternPalettePanel.this.getActivity(), R.layout.sold_out);
                } else {
                    CameraPatternPalettePanel.this.logTryoutOperation(YMK1To1TryoutEvent.Operation.ADD_CART);
                    String productId = response.productId;
                    if (productId != null) {
                        widget.addProduct(productId);
                        widget.trackProduct(response.productId);
                    }
                }
                return;
            }
            Log.errorMessage("CameraPatternPalettePanel",
                    "OnVideoConsultationPanelButtonClick QueryProductBySkuResponse=" + response);
        }
    }
}
