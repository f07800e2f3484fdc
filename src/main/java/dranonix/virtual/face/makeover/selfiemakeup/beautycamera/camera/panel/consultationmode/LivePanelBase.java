/*
 * Base for live panels that pair a color palette with a secondary pattern strip under a toggle
 * button. Loading builds fresh adapters, fills colors and then patterns, and finally restores and
 * applies the saved selection. Picking a color applies its SKU, reloads that color's patterns and
 * rebuilds the filter; picking a pattern records it and rebuilds the filter. The toggle button
 * animates the strip open or closed, showing a touch-consuming barrier while it runs, and every
 * state change is reported to cameraCtrl when it is a PatternPanelHost. In consultation mode,
 * hiding the panel picks a random color.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.LiveBaseFragment;

import adapter.PaletteItemAdapter;

import androidx.annotation.WorkerThread;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import resource.ResourceReleaser;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;
import app.helpers.ViewVisibilityUtils;
import lifecycle.ActivityUtils;
import livecam.PatternPanelHost;
import reactive.CompletableObservers;
import app.core.UiStateUtils;

import java.util.List;

import widget.BarrierView;

public abstract class LivePanelBase extends MultiBrandBasePanel {
    public RecyclerView recyclerView;
    public ColorItemAdapter<?, ?, ?> paletteAdapter;

    public BarrierView barrierView;
    public MultiBrandPatternAdapter patternAdapter;
    public RecyclerView subMenuRecyclerView;
    public View showPatternButton;
    public View productInfoView;

    /**
     * Reports every layout change of the pattern button to the camera with send set to false.
     */
    public final View.OnLayoutChangeListener layoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> notifyPatternButton(v, false);

    // Notifies the camera once the pattern button stops being visible.
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts as VISIBLE, so the first change to INVISIBLE or GONE is reported even if the
        // button never showed.
        int lastVisibility = View.VISIBLE;

        @Override
        public void onGlobalLayout() {
            // Global layout fires often; comparing against the stored value reports a change only
            // once per transition.
            if (showPatternButton.getVisibility() != lastVisibility) {
                lastVisibility = showPatternButton.getVisibility();
                if (lastVisibility != View.VISIBLE) {
                    notifyPatternButton(showPatternButton, true);
                }
            }
        }
    };

    @Override
    public void initMainMenu() {
        super.initMainMenu();
        // The barrier and pattern button must be bound before initViews, because the loaders and
        // listeners built later use them.
        initBarrierAndViews();

        initViews();
    }

    public final void initBarrierAndViews() {
        barrierView = (BarrierView) findViewById2(R.id.showAnimBarrierView);
        // Listeners added here are removed again when the root view detaches, in onCreateView.
        barrierView.setOnBarrierTouchListener(LivePanelBase::onBarrierTouch);
        productInfoView = findViewById2(R.id.product_item_info);
        showPatternButton = findViewById2(R.id.liveCamShowPatternButton);
        showPatternButton.setOnClickListener(v -> onShowPatternClicked(v));
        showPatternButton.addOnLayoutChangeListener(layoutChangeListener);
        showPatternButton.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public final void initViews() {
        this.recyclerView = getPrimaryAdapterView();
        // Each call creates new palette and pattern adapters, so any earlier selection and items
        // are dropped.
        paletteAdapter = createPaletteAdapter();

        subMenuRecyclerView = (RecyclerView) findViewById2(R.id.livePanelSubMenuRecyclerView);
        patternAdapter = createPatternAdapter(subMenuRecyclerView);
    }

    @Override
    public boolean hasPrimaryItems() {
        // A null pattern adapter, or one with no item at its selected position, makes the panel
        // report no primary items even when palette items exist.
        boolean patternSelected = getPatternAdapter() != null
                && getPatternAdapter().hasItem(getPatternAdapter().getSelectedPosition());
        return super.hasPrimaryItems() && patternSelected;
    }

    /**
     * The filter steps of the added colour panels of ConsultationEyelinerPanel's shape (lip colour,
     * blush), as its buildFilter takes them: the chosen colour's first try-out data on the chosen
     * pattern SKU, recorded as last applied and applied on this worker thread, waiting until it is
     * done. Null when the filter or items are missing, when the colour has no try-out data, or when
     * the apply is interrupted or fails.
     */
    @WorkerThread
    public final CLMakeupLiveFilter applyFirstTryoutData(String logTag) {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getMakeupHolder().getFilter();
        if (filter == null || !hasPrimaryItems()) {
            return null;
        }

        String colorId = ((PaletteItemAdapter.Item) paletteAdapter.getSelectedItem()).getId();
        String skuId = patternAdapter.getSelectedItem().getId();

        YMKPrimitiveData.EyebrowDataSet firstTryoutData = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        // Without try-out data, an unavailable notice is shown and nothing is applied or recorded
        // as last applied.
        if (firstTryoutData == null) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest req =
                cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest() //
                        .setMode(getBeautyMode()) //
                        .setSkuId(skuId) //
                        .setColorId(colorId) //
                        .setColors(Collections.singletonList(firstTryoutData));

        // Recorded before the effect runs, so it stays recorded even if the apply fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), req.getSetting(0));

        ApplyEffectCtrl.ApplyTask task = req.build();

        try {
            // Blocks until the effect is applied; on interruption the interrupt flag is set again.
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k(logTag, "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k(logTag, "", e);
            return null;
        }
        return filter;
    }

    /**
     * True unless the palette's none item is chosen. The cast relies on createPaletteAdapter
     * returning a LivePaletteAdapter.
     */
    public final boolean isColorChosen() {
        return paletteAdapter != null &&
                !((MultiBrandPaletteAdapter.LivePaletteAdapter)this.paletteAdapter).isNoneItem(paletteAdapter.getSelectedPosition());
    }

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    @Override
    public xt.a_2 createAdapterObservable() {
        // initialSelect runs after the whole load completes, once both adapters hold their items.
        return createFullLoader().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).s(() -> initialSelect());
    }

    @Override
    public void onPanelActivityReady(Activity activity) {
        if (ActivityUtils.of(activity).isAlive()) {
            View topBarContainer = activity.findViewById(R.id.cameraTopBarContainer);
            View brandWatermarkContainer = activity.findViewById(R.id.brand_watermark_container);
            View consultWatermark = activity.findViewById(R.id.consultation_mode_preview_text);
            View liveMakeupMainMenu = activity.findViewById(R.id.live_makeup_main_menu);
            View liveCameraCategoryContainer = activity.findViewById(R.id.liveCameraCategoryContainer);
            View cameraMediaButtonContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
            View liveCamShowPatternButton = activity.findViewById(R.id.liveCamShowPatternButton);
            View subMenu = activity.findViewById(R.id.livePanelSubMenuRecyclerView);

            ViewVisibilityUtils.setTraversalBefore(topBarContainer, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setTraversalBefore(consultWatermark, R.id.brand_watermark_container);
            ViewVisibilityUtils.setTraversalBefore(brandWatermarkContainer, canShowBrand() ? R.id.product_brand_name : R.id.onebrand_back_button);
            // Compared with panels without patterns, the pattern strip comes before the back
            // button and the pattern button before the main menu.
            ViewVisibilityUtils.setTraversalBefore(subMenu, R.id.onebrand_back_button);
            ViewVisibilityUtils.setTraversalBefore(liveCamShowPatternButton, R.id.live_makeup_main_menu);
            ViewVisibilityUtils.setTraversalBefore(liveMakeupMainMenu, R.id.liveCameraCategoryContainer);
            ViewVisibilityUtils.setTraversalBefore(liveCameraCategoryContainer, R.id.cameraMediaButtonContainer);
            ViewVisibilityUtils.setTraversalBefore(cameraMediaButtonContainer, R.id.cameraModeContainer);
        }
    }

    public final void showBarrier() {
        barrierView.setVisibility(View.VISIBLE);
    }

    public final void hideBarrier() {
        barrierView.setVisibility(View.GONE);
    }

    private void onShowPatternClicked(final View v) {
        // Captured before the animation starts; both listeners and the content description below
        // use this value, not the live visibility.
        final boolean wasVisible = subMenuRecyclerView.getVisibility() == View.VISIBLE;
        // Hides only when the button is activated and the strip is visible; any mismatch between
        // the two falls back to showing.
        Animator animator = v.isActivated() && wasVisible ?
                PanelAnimations.Pattern.createHideAnimator(subMenuRecyclerView, showPatternButton, productInfoView) :
                PanelAnimations.Pattern.createShowAnimator(subMenuRecyclerView, showPatternButton, productInfoView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onShowAnimationStart(LivePanelBase.this);
                notifyPanelAnimating(!wasVisible);
                // The button stays disabled for the whole animation, so repeated taps cannot start
                // overlapping animators.
                v.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyPanelVisible(!wasVisible);
                onHideAnimationEnd(LivePanelBase.this);
                v.setEnabled(true);
                if (!wasVisible) {
                    // After showing, accessibility focus moves to the first pattern cell.
                    ViewVisibilityUtils.requestAccessibilityFocus(subMenuRecyclerView.getChildAt(0));
                }
                onPanelActivityReady(getActivity());
            }
        });
        animator.start();
        // Flipped right after start, not at animation end, so the button reflects the target state
        // during the animation.
        v.setActivated(!v.isActivated());
        // If the strip was visible it is now closing, so the description names the next action,
        // showing patterns.
        String desc = wasVisible? getResources().getString(R.string.content_desc_app_camera_show_pattern) : getResources().getString(R.string.content_desc_app_camera_hide_pattern);
        showPatternButton.setContentDescription(desc);
    }

    /**
     * Shows the barrier so touches are consumed while the strip animates; onHideAnimationEnd
     * removes it.
     */
    public static void onShowAnimationStart(final LivePanelBase panel) {
        panel.showBarrier();
    }

    public static void onHideAnimationEnd(final LivePanelBase panel) {
        panel.hideBarrier();
    }

    // Consumes every touch on the barrier.
    public static boolean onBarrierTouch(final View v, final MotionEvent event, final boolean isBarrierVisible) {
        return true;
    }

    public boolean canShowBrand() {
        // A null adapter is treated as position -1, so the check fails before skuUnit is touched.
        if ((paletteAdapter != null? paletteAdapter.getSelectedPosition() : -1) == -1) {
            return false;
        }
        String category = skuUnit.getSkuInfo().getVendor();
        String brandName = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku().getBrandName();
        // False for vendor "Perfect", an empty vendor or an empty brand name.
        return !"Perfect".equals(category) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(brandName);
    }

    /** Closes the pattern strip when its button is hidden (it can't be reopened then). */
    public void updateSubMenu() {
        if (showPatternButton.getVisibility() != View.VISIBLE) {
            hidePatternsPanel();
        }
    }

    /** Whether the chosen palette's brand name shows. */
    public final boolean hasBrandName() {
        return canShowBrand();
    }

    /** The chosen colour's SKU is taken and its patterns load (as on a colour pick). */
    public final xt.a_2 getBaseObservable() {
        return loadPatternChain();
    }

    public void hidePatternsPanel() {
        // The button is deactivated even when the strip is already hidden, and then no animation
        // runs.
        showPatternButton.setActivated(false);
        if (subMenuRecyclerView.getVisibility() == View.VISIBLE) {
            Animator animator = PanelAnimations.Pattern.createHideAnimator(subMenuRecyclerView, showPatternButton, productInfoView);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onShowAnimationStart(LivePanelBase.this);
                    // Unlike the toggle, this path does not disable the button during the
                    // animation.
                    notifyPanelAnimating(false);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    notifyPanelVisible(false);
                    onHideAnimationEnd(LivePanelBase.this);
                }
            });
            animator.start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The strip is closed after the base back handling, on every back press.
        hidePatternsPanel();
    }

    @Override
    public void onPanelHidden() {
        // Only consultation mode changes the color here; an empty palette also leaves everything
        // as is.
        if (!isInConsultationMode()) {
            return;
        }

        final int itemCount = paletteAdapter.getItemCount();
        if (itemCount == 0) {
            return;
        }

        // Click paths log false; this automatic path logs true before choosing the color.
        LiveBaseFragment.logTryoutEventTrue();
        // The index comes from randomIndexExcluding with the item count and the current selection.
        final int position = randomIndexExcluding(itemCount, paletteAdapter.getSelectedPosition());
        selectColor(position);
    }

    public void selectColor(int position) {
        // Selection must be set before applySku and loadPatternChain, both of which read the
        // selected item from the adapter.
        paletteAdapter.setSelectedPosition(position);
        paletteAdapter.refreshSelection(position);
        UiStateUtils.scrollToPosition(recyclerView, position);

        applySku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
        onPanelActivityReady(getActivity());

        // The filter is rebuilt only after the pattern chain completes, so it uses that color's
        // pattern.
        loadPatternChain().b(CompletableObservers.onComplete(this::applyFilterAsync));
    }

    @Override
    public void selectPatternPosition(int position) {
        patternAdapter.setSelectedPosition(position);
        patternAdapter.refreshSelection(position);
        // A pattern picked while no color is selected forces color 0, so a SKU exists for the
        // pattern; for example position -1 becomes 0.
        if (paletteAdapter.getSelectedPosition() == -1) {
            paletteAdapter.setSelectedPosition(0);
        }
        skuUnit.setSelectedPattern(patternAdapter.getSelectedItem().getPatternSku());
        UiStateUtils.scrollToPosition(subMenuRecyclerView, position);
        applyFilterAsync();
    }

    public void notifyPanelVisible(boolean visible) {
        // Each notify method is a no-op unless cameraCtrl is a PatternPanelHost.
        if (cameraCtrl instanceof PatternPanelHost) {
            ((PatternPanelHost) cameraCtrl).setPatternPanelVisible(visible);
        }
    }

    public void notifyPanelAnimating(boolean visible) {
        if (cameraCtrl instanceof PatternPanelHost) {
            ((PatternPanelHost) cameraCtrl).setPatternPanelAnimating(visible);
        }
    }

    public void notifyPatternButton(View v, boolean send) {
        if (cameraCtrl instanceof PatternPanelHost) {
            ((PatternPanelHost) cameraCtrl).onPatternButtonChanged(v, send);
        }
    }

    private SkuUnit.PatternSku loadColorItems() throws Exception {
        return skuUnit.getSelectedPattern();
    }

    /**
     * Stores the pattern read for the new SKU, then hands over to a full reload of the pattern
     * strip.
     */
    private xt.e_2 applyAndLoad(final SkuUnit.PatternSku item) throws Exception {
        skuUnit.setSelectedPattern(item);
        return createPatternLoader();
    }

    private Object fallbackSelect() throws Exception {
        // Uses the default pattern position when it is 0 or more, otherwise position 0; for
        // example -1 gives 0.
        int position = getDefaultPatternPosition();
        if (position > -1) {
            getPatternAdapter().setSelectedPosition(position);
        } else {
            patternAdapter.setSelectedPosition(0);
        }
        return xt.a_2.k();
    }

    private void initialSelect() throws Exception {
        // Closes the strip first, so a fresh load never starts with the strip open.
        hidePatternsPanel();
        restoreSelection();
        // With nothing restored (position -1) the filter is disabled instead of applying a SKU.
        if (paletteAdapter.getSelectedPosition() != -1) {
            applySku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
            applyFilterAsync();
        } else {
            setFilterEnabled(false);
        }
    }

    public xt.a_2 loadPatternChain() {
        // Set before the chain is built, so loadColorItems reads the selected pattern after the
        // SKU switch; fallbackSelect runs once the pattern load finishes.
        skuUnit.setSelectedSku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
        return io.reactivex.Single
                .fromCallable(() -> loadColorItems())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(active -> applyAndLoad(active)).to(xt.a_2::new)
                .e(xt.a_2.A(() -> fallbackSelect()));
    }

    private List loadColors() throws Exception {
        return skuUnit.getPaletteItems();
    }

    private xt.e_2 createColorLoadChain(final List items) throws Exception {
        return xt.a_2.D(() -> bindPalette(items));
    }

    private List loadPatterns() throws Exception {
        return skuUnit.getPatternItems();
    }

    private io.reactivex.SingleSource bindPatterns(final List items) throws Exception {
        return patternAdapter.loadPatterns(items);
    }

    private Object showPatternsPanel() throws Exception {
        // The button shows only for two or more patterns; with one or none it becomes INVISIBLE
        // and keeps its space in the layout.
        showPatternButton.setVisibility(patternAdapter.getItemCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        // Activated state mirrors the strip's current visibility, keeping the toggle's
        // hide-or-show test consistent.
        showPatternButton.setActivated(subMenuRecyclerView.getVisibility() == View.VISIBLE);
        subMenuRecyclerView.setAdapter(patternAdapter);
        bindPatternListener();
        // A hidden button means the strip cannot be reopened, so it is closed here too.
        if (showPatternButton.getVisibility() != View.VISIBLE) {
            hidePatternsPanel();
        }
        return xt.a_2.k();
    }

    public xt.a_2 createPatternLoader() {
        // Cleared when the loader is built, before the new pattern list arrives.
        patternAdapter.reset();
        return io.reactivex.Single
                .fromCallable(() -> loadPatterns())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(patternItems -> bindPatterns(patternItems))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.A(() -> showPatternsPanel()));
    }

    public xt.a_2 createColorLoader() {
        // Cleared when the loader is built, before colors are loaded.
        paletteAdapter.reset();
        return io.reactivex.Single
                .fromCallable(() -> loadColors())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(paletteItems -> createColorLoadChain(paletteItems)).to(xt.a_2::new);
    }

    public xt.a_2 createFullLoader() {
        // New adapters come first; because createPatternLoader is an argument, it is built, and
        // patternAdapter reset, before the color chain runs.
        initViews();
        return createColorLoader().e(createPatternLoader());
    }

    private void bindPalette(final List<SkuUnit.SkuItem> items) {
        // Item actions are attached before the items are set, and listeners after the adapter is
        // bound.
        new ItemActionUnit(skuUnit.getActionContext()).attachDefault(paletteAdapter);
        paletteAdapter.setItems(items);
        recyclerView.setAdapter(paletteAdapter);
        bindPaletteListeners();
    }

    public void bindPaletteListeners() {
        paletteAdapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                selectColor(holder.getAdapterPosition());
                return true;
            }
        });

        // The NONE row clears patterns too: the button becomes GONE, the strip closes and the
        // pattern adapter is reset.
        paletteAdapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                paletteAdapter.refreshSelection(paletteAdapter.getSelectedPosition());
                // The selected SKU in skuUnit is not changed here; only the adapter selection
                // moves.
                releaseResources();

                showPatternButton.setVisibility(View.GONE);
                hidePatternsPanel();
                patternAdapter.reset();
                return true;
            }
        });
    }

    public void bindPatternListener() {
        patternAdapter.setOnItemClickListener(MultiBrandPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                selectPatternPosition(holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The listener below reports the pattern button on attach and cleans up on detach.
        rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // Looked up from the attached view rather than the field, and skipped when the
                // layout has no such button.
                View liveCamShowPatternButton = v.findViewById(R.id.liveCamShowPatternButton);

                if (liveCamShowPatternButton != null) {
                    notifyPatternButton(liveCamShowPatternButton, false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(final View v) {
                // Reports the button with send set to true, removes both layout listeners and then
                // this listener, so the cleanup runs once per attachment.
                if (showPatternButton != null) {
                    notifyPatternButton(showPatternButton, true);
                    showPatternButton.removeOnLayoutChangeListener(layoutChangeListener);
                    showPatternButton.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                rootView.removeOnAttachStateChangeListener(this);
            }
        });
        return rootView;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return paletteAdapter;
    }

    /** The position of the SKU's default pattern in the strip; -1 when the strip has none. */
    public int getDefaultPatternPosition() {
        return patternAdapter == null ? -1 : patternAdapter.indexOfDefault();
    }

    @LayoutRes
    public int getLayoutId() {
        // Subclasses can override this to supply a different layout.
        return R.layout.panel_unit_live_2gridview;
    }

    @Override
    public MultiBrandPatternAdapter getPatternAdapter() {
        return patternAdapter;
    }

    @Override
    public RecyclerView getSecondaryAdapter() {
        return subMenuRecyclerView;
    }

    @Nullable
    public MultiBrandPatternAdapter createPatternAdapter(RecyclerView patternStrip) {
        return new MultiBrandPatternAdapter.LivePatternAdapter(this, patternStrip);
    }

}
