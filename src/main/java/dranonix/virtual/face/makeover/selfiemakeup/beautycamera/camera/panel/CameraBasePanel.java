package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import app.core.UiStateUtils;
import app.live.LiveBaseFragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;

/**
 * The base of the live camera's makeup panels: it inflates the panel's layout, finds the views every
 * panel has (the close button, the WinkyLux mark), builds the panel's lists through updateMenu once
 * the activity is ready, and turns a choice into an effect on the camera (applyEffect). A panel whose
 * choice arrives before it can be shown keeps it pending and applies it when the camera's preview is
 * ready. Closing the panel hides it and runs the action its camera gave it.
 */
public abstract class CameraBasePanel extends LiveBaseFragment implements SkuUnit.Listener {

    /** Whether a choice is waiting for the preview to be applied. */
    public static final class PreviewState {
        static final PreviewState IDLE = new PreviewState(false);
        static final PreviewState PENDING = new PreviewState(true);

        private final boolean pending;

        private PreviewState(boolean pending) {
            this.pending = pending;
        }

        public boolean isPending() {
            return pending;
        }
    }

    /** The SKU selection of the panel's feature; made in onCreate. */
    public SkuUnit skuUnit;
    /** The panel's close button (and its background), found in initViews. */
    public View liveCloseContainer;
    /** The WinkyLux mark and its tip, shown for WinkyLux SKUs; null in layouts without them. */
    @Nullable
    public View winkyView;
    @Nullable
    public View winkyTip;
    /** Whether the camera was opened from a live show's shop (its intent extra). */
    public boolean isLiveShopping;
    /** Whether the panel's sliders stay hidden (the camera was opened to show makeup, not to set it). */
    public boolean forceHideSeekBar;
    public final PreviewState idlePreviewState = PreviewState.IDLE;
    public PreviewState previewState = idlePreviewState;
    /** The lookups of the panel's data, handed along to each data call it makes. */
    public final NetworkTaskManager.TaskGroup taskInfo = NetworkTaskManager.createTaskGroup();
    /** The network tasks of the panel's consultation session. */
    public final TaskManager.Handle sessionData = TaskManager.getInstance();
    @Nullable
    private Runnable onClosedAction;

    /** The panel's SKU page hooks; a panel's listener overrides the ones it needs. */
    public class SkuPanelListener extends SkuPanel.Base {
    }

    public class DefaultSkuPanelListener extends SkuPanelListener {
    }

    /** The SKU page listener a panel has unless it gives its own. */
    public class DefaultSkuListener extends SkuPanelListener {
    }

    public class BaseTask extends SkuPanelListener {
    }

    /** How the panel's effect changes are made now. */
    public final class ApplyOptions {
        /** Whether taps may not start a new effect change now (see ButtonHelper.isBlocked). */
        public boolean isLocked() {
            return buttonHelper.isBlocked();
        }

        /** Sent to the other side while the advisor of a consultation chooses. */
        public ApplyEffectCtrl.Options current() {
            return new ApplyEffectCtrl.Options(buttonHelper.isSyncingEffects());
        }
    }

    public final ApplyOptions applyOptions = new ApplyOptions();

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Applies the panel's current choice to the camera; the future ends when it is drawn. By
     * default the panel's worker-thread apply (applyCurrentMakeup) runs on the apply executor.
     */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect() {
        final com.google.common.util.concurrent.ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> task =
                com.google.common.util.concurrent.ListenableFutureTask.create(this::applyCurrentMakeup);
        getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
        return com.google.common.util.concurrent.Futures.transformAsync(task, applied -> applied,
                com.google.common.util.concurrent.MoreExecutors.directExecutor());
    }

    /**
     * The panel's apply, on a worker thread (the apply executor's); the panels name it
     * applyCurrentMakeup (eyebrow), applyMakeupColor (eyeliner), applyMakeupEffectAsync (face
     * contour), applyCurrentColor (blush, foundation), applyTryout (lipstick), applyCurrentColors
     * (eye colour) or applyMakeupAsync (eyelashes). A panel that
     * overrides applyEffect itself needs none of them.
     */
    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentMakeup() {
        return applyMakeupColor();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupColor() {
        return applyMakeupEffectAsync();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupEffectAsync() {
        return applyCurrentColor();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentColor() {
        return applyTryout();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyTryout() {
        return applyCurrentColors();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentColors() {
        return applyMakeupAsync();
    }

    @androidx.annotation.WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupAsync() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " applies through applyEffect");
    }

    /** The list of the panel's palettes (its main menu). */
    public RecyclerView getPaletteRecyclerView() {
        return findPanelView(R.id.livePanelMainMenuRecyclerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template the camera was opened for, else the live session's own (it names no SKU, but
        // the palette and pattern that the camera wears of the feature).
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession session =
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession.fromActivity(getActivity());
        if (session == null) {
            session = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession.create(
                    new com.torletro.youcammakeup.kernelctrl.status.SessionState(app.live.BeautyModeSkuManager.getMakeupState()),
                    getBeautyMode(), com.pf.ymk.model.ItemSubType.NONE);
        }
        templateSession = session;
        skuUnit = buildSkuLoadCallback(session).build();
    }

    /** The template the panel opened with (onCreate), which its SKU unit takes on the first menu load. */
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession templateSession;

    /**
     * Takes a look's (template's) choice for the panel's feature into its SKU unit; true when the
     * unit has palettes. A panel whose feature a look may leave off narrows it.
     */
    public io.reactivex.Single<Boolean> applyTemplate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession session) {
        return skuUnit.applyTemplate(session);
    }

    /**
     * The builder of the panel's SKU unit, for the template session the panel opens in; a panel
     * narrows what its unit loads and listens to its choices.
     */
    public SkuUnit.Builder buildSkuLoadCallback(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession session) {
        return new SkuUnit.Builder(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isLiveShopping = getActivity() != null && getActivity().getIntent().getBooleanExtra("IsLiveShopping", false);
        forceHideSeekBar = isLiveDemo || isLiveReplay;
        initViews();
        onPanelCreatedSetup(false);
        setupConsultationButton();
    }

    /**
     * The first menu load, once the panel's own set-up (its onActivityCreated) is done and its loaders run:
     * the SKU unit takes the panel's template first, so the lists mark what the camera wears, which is
     * applied again only while the camera wears nothing of the feature.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        final boolean needToApply = com.pf.makeupcam.camera.MakeupSettingsHolder.getInstance().getSettings(getBeautyMode()) == null;
        addDisposable(applyTemplate(templateSession).ignoreElement().to(xt.a_2::new).e(updateMenu(needToApply)).P(this::onSkuPanelReady, eu.RxHandlers.ignore()));
    }

    /** The panel's screen, as the events name it: the live camera's page of its feature. */
    @Override
    public String getScreenName() {
        return "livecam_" + getBeautyMode().getDeepLinkType();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().setCurrentBeautyMode(getBeautyMode());
    }

    @Nullable
    @Override
    public View getLayoutContainer() {
        return getView();
    }

    /** A view of the panel's layout; null when the panel has no view or the layout lacks it. */
    public <T extends View> T findPanelView(int id) {
        final View root = getView();
        return root != null ? root.<T>findViewById(id) : null;
    }

    /** The kind of the panel's feature that the camera opened it on (its "subType" extra); "" for the feature itself. */
    public String getSubMode() {
        final Bundle args = getBundle();
        if (args != null && args.containsKey("subType")) {
            return args.getString("subType", "");
        }
        return getActivity() != null && getActivity().getIntent().getStringExtra("subType") != null
                ? getActivity().getIntent().getStringExtra("subType") : "";
    }

    /** The barrier laid over the panel while its list is in edit mode; made on first use. */
    public widget.BarrierView getBarrierView() {
        if (barrierView == null) {
            barrierView = new widget.BarrierView(requireContext());
            final View root = getView();
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(barrierView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return barrierView;
    }

    @Nullable
    private widget.BarrierView barrierView;

    /** Told once the panel's lists are built: its SKU page is ready. */
    public void onSkuPanelReady() {
        refreshSkuPanel();
    }

    /** The SKU page is ready (the live lipstick's first-commit name of this step, which it overrides). */
    public void refreshSkuPanel() {
        getDefaultSkuPanelState().onPanelReady();
    }

    /** Takes the feature's live effect off the camera; the future ends at once, with no task. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyTask> clearEffect(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera camera,
                                                                         com.pf.ymk.model.BeautyMode mode) {
        camera.getApplyEffectCtrl().clear(mode);
        com.pf.makeupcam.camera.EffectManager.getInstance().clearEffect(mode, null);
        return Futures.immediateFuture(null);
    }

    /** The selection has no colour data to draw with: logged, and the feature's effect taken off (clearEffect). */
    public static void showEmptyWarning(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera camera,
                                        com.pf.ymk.model.BeautyMode mode) {
        com.pf.common.utility.Log.w("CameraBasePanel", "no colour data to draw " + mode + " with");
        clearEffect(camera, mode);
    }

    /** The selection's tryout data is missing: logged as an error, and the feature's effect taken off (clearEffect). */
    public static void showMissingDataError(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera camera,
                                            com.pf.ymk.model.BeautyMode mode) {
        com.pf.common.utility.Log.e("CameraBasePanel", "tryout data of " + mode + " missing");
        clearEffect(camera, mode);
    }

    /** Takes the panel's feature off the camera. */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> clearEffect() {
        return clearEffect(cameraCtrl, getBeautyMode());
    }

    /**
     * Lets go of the product shown for the former choice; the panel's lists and effect stay (the
     * lipstick calls this after each pick, and the refresh that follows shows the new product).
     */
    public void clearSkuSelection() {
        if (productInfoLayout != null) {
            productInfoLayout.hideView();
        }
    }

    /**
     * Applies the feature's live setting again on the camera (after the engine switched to the
     * feature); enabled: the setting's effect is on.
     */
    public static void applyBeautyMode(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView cameraView,
                                       com.pf.ymk.model.BeautyMode mode, boolean enabled) {
        applyEffect(cameraView, mode, enabled);
    }

    /** The same as applyBeautyMode, as the lipstick panel names it. */
    public static void refreshLipStick(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView cameraView,
                                       com.pf.ymk.model.BeautyMode mode, boolean enabled) {
        applyBeautyMode(cameraView, mode, enabled);
    }

    /** Applies the face-art feature's live setting again (applyBeautyMode, its effect as the setting has it). */
    public static void refreshFaceArt(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView cameraView,
                                      com.pf.ymk.model.BeautyMode mode) {
        applyBeautyMode(cameraView, mode, false);
    }

    /**
     * Applies the feature's live setting on the camera (applyBeautyMode) and hands back the task's
     * future; enabled: the setting's effect is on.
     */
    public static ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView cameraView,
                                                                         com.pf.ymk.model.BeautyMode mode, boolean enabled) {
        final MakeupState.BeautyModeSettings settings = app.live.BeautyModeSkuManager.getLiveSettings(mode);
        final ApplyEffectCtrl.ApplyRequest request = cameraView.getCameraController().newRequest()
                .setBeautyMode(mode)
                .setPatternGuid(settings.getPatternGuid())
                .setPaletteGuid(settings.getPaletteGuid());
        if (enabled || settings.getColors() != null) {
            request.setColors(settings.getColors());
        }
        return cameraView.getCameraController().apply(request.build());
    }

    /** The SKU that the intent that opened the camera names (its SkuGuid and SkuType extras), as a panel reads it. */
    public static final class IntentHandler {
        private final String skuGuid;
        private final String skuType;

        public IntentHandler(@Nullable android.content.Intent intent, com.pf.ymk.model.BeautyMode mode) {
            skuGuid = intent == null ? null : intent.getStringExtra("SkuGuid");
            skuType = intent == null ? null : intent.getStringExtra("SkuType");
        }

        public boolean hasSku() {
            return !TextUtils.isEmpty(skuGuid);
        }

        /** The SKU's type ("" when the intent names none). */
        public String getSkuType() {
            return skuType == null ? "" : skuType;
        }
    }

    /** Finds the views every panel has and makes the close button close the panel. */
    public void initViews() {
        liveCloseContainer = findPanelView(R.id.livePanelCloseBtnContainer);
        if (liveCloseContainer != null) {
            liveCloseContainer.setOnClickListener(v -> closePanel());
        }
        winkyView = findPanelView(R.id.winkyLuxLogo);
        winkyTip = findPanelView(R.id.winkyLuxTip);
    }

    /** The adapter of the panel's palettes; videoMode: the camera records video. */
    public abstract CameraPaletteAdapter createPaletteAdapter(boolean videoMode);

    /**
     * Applies the setting to the camera for the panel's feature; the single ends with the applied
     * task. fromUser: the user chose it; logEvent: its try-out is logged.
     */
    public io.reactivex.Single<ApplyEffectCtrl.ApplyTask> buildEffectTask(boolean fromUser, boolean logEvent,
                                                            MakeupState.BeautyModeSettings settings) {
        final ApplyEffectCtrl.ApplyTask task = cameraCtrl.getApplyEffectCtrl().newRequest()
                .setBeautyMode(getBeautyMode())
                .setPatternGuid(settings.getPatternGuid())
                .setPaletteGuid(settings.getPaletteGuid())
                .setColors(settings.getColors())
                .build();
        if (logEvent) {
            logSelectionEvent(settings.getPatternGuid(), settings.getPaletteGuid(), "");
        }
        final ListenableFuture<ApplyEffectCtrl.ApplyTask> future = cameraCtrl.getEffectCtrl().apply(task);
        return io.reactivex.Single.create(emitter -> Futures.addCallback(future,
                new FutureCallback<ApplyEffectCtrl.ApplyTask>() {
                    @Override
                    public void onSuccess(ApplyEffectCtrl.ApplyTask result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        emitter.tryOnError(t);
                    }
                }, MoreExecutors.directExecutor()));
    }

    /**
     * Told when both lists have a choice that is already applied: the panel shows its product, whose
     * record the colour picker follows, as after a pick.
     */
    public void onSelectionChanged(java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
        setActiveSku(skuUnit.getCurrentPalette().getSkuInfo());
        updateColorPicker(colors);
        refreshPurchaseUi();
        showProductInfo(skuUnit);
    }

    /** Shows the product of the SKU that the unit has chosen; a generic SKU has none to show. */
    public void showProductInfo(SkuUnit unit) {
        if (productInfoLayout == null || unit == null) {
            return;
        }
        if (unit.isGenericSku()) {
            productInfoLayout.hideView();
            return;
        }
        final SkuUnit.SkuItem palette = unit.getCurrentPalette();
        productInfoLayout.loadProduct(palette.getSkuGuid(), palette.getSkuGuid());
        productInfoLayout.show();
    }

    /** Builds the panel's lists; needToApply: apply the selection once they are built. */
    public abstract xt.a_2 updateMenu(boolean needToApply);

    /** The panel's palettes, as its list shows them. */
    @Nullable
    public abstract CameraPaletteAdapter getPaletteAdapter();

    /** The panel's patterns, as its list shows them. */
    @Nullable
    public abstract CameraPatternAdapter getPatternAdapter();

    @Nullable
    public abstract RecyclerView getPatternRecyclerView();

    /** The SKU page listener of the panel. */
    public SkuPanel.SkuListener getSkuListener() {
        return new SkuPanelListener();
    }

    /** The height the panel takes at the bottom of the camera, in pixels. */
    public float getPanelHeight() {
        final View view = getView();
        return view != null ? view.getHeight() : 0f;
    }

    /** The name the consultation button reports the panel under. */
    public String getPanelName() {
        return getScreenName();
    }

    /** Where the panel's choices come from, as its events and store report it: its screen. */
    public String getPanelSource() {
        return getScreenName();
    }

    /** The type of the consultation button the panel shows. */
    public VideoConsultationPanelButtonUnit.Type getConsultationButtonType() {
        return getPanelType();
    }

    /** Gives the consultation button its listener; by default none. */
    public void setupConsultationButton() {
        setupPanelButton();
    }

    /** Refreshes the consultation button after a choice. */
    public void refreshActionButtons() {
        if (buttonHelper.isButtonShown()) {
            setupConsultationButton();
        }
    }

    /** Brings the panel's lists back to the state its SKU selection holds. */
    public void refreshPanelState() {
        onPanelUpdated();
    }

    /** Told when the panel's state was refreshed. */
    public void onPanelUpdated() {
        onPanelRefresh();
    }

    /** Clears the panel's choice; by default nothing is chosen to clear. */
    public void onResetPanel() {
        resetEffectUi();
    }

    /** Refreshes the bar under the lists. */
    public void refreshBottomBar() {
        if (productInfoLayout != null && skuUnit != null) {
            productInfoLayout.show();
        }
    }

    /** Refreshes what the panel shows of the chosen product. */
    public void refreshPurchaseUi() {
        refreshBottomBar();
    }

    /** Hides what the panel shows of a product, and its colour picker, when no effect is chosen. */
    public void resetEffectUi() {
        if (productInfoLayout != null) {
            productInfoLayout.hideView();
        }
        disableColorPicker();
    }

    /** The SKU whose product the panel shows now; its record's colour picker part goes to the panel's picker. */
    public void setActiveSku(SkuInfo skuInfo) {
        if (productInfoLayout != null && !com.torletro.youcammakeup.kernelctrl.sku.SkuManager.isDefaultSku(skuInfo)) {
            productInfoLayout.loadProduct(skuInfo.getGuid(), skuInfo.getGuid());
            productInfoLayout.show();
        }
        if (skuInfo != null) {
            applySkuMetadata(skuInfo.getMetadata());
        }
    }

    /** A fling on the camera: the panel steps through its palettes. */
    public void onFling(FlingGestureListener.Direction direction) {
    }

    /** Told when the panel's palette list is filled: it marks and shows the palette that the SKU unit has chosen (none while it has none). */
    public void onPaletteMenuReady() {
        final CameraPaletteAdapter adapter = getPaletteAdapter();
        if (adapter != null && skuUnit.getSelectedPalette() != SkuUnit.SkuItem.NONE) {
            adapter.setSelection(adapter.indexOf(skuUnit.getSelectedPalette()));
        }
        if (adapter != null && adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
            UiStateUtils.scrollToCenter(getPaletteRecyclerView(), adapter.getSelectedPosition());
        }
    }

    /** Told when the panel's pattern list is filled: it marks and shows the pattern that the SKU unit has chosen (none while it has none). */
    public void onPatternMenuReady() {
        final CameraPatternAdapter adapter = getPatternAdapter();
        if (adapter != null && skuUnit.getSelectedPattern() != SkuUnit.PatternSku.NONE) {
            adapter.setSelection(adapter.indexOfGuid(skuUnit.getSelectedPattern().getGuid()));
        }
        if (adapter != null && adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
            UiStateUtils.scrollToCenter(getPatternRecyclerView(), adapter.getSelectedPosition());
        }
    }

    /**
     * The position the pattern list selects when nothing is chosen: the first pattern, after "none"
     * in the lists that put it first (the eyebrow's); none (NO_POSITION) while the list is empty.
     */
    public int getDefaultPatternIndex() {
        final CameraPatternAdapter adapter = getPatternAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return adapter.getItemCount() > 1 && adapter.isDefaultAt(0) ? 1 : 0;
    }

    /**
     * Applies the panel's choice to the camera; while the panel can't apply it (no camera, not
     * resumed), the choice waits for the preview. The apply runs on the apply executor, as a
     * panel's own applyEffect (the eye shadow's) is a worker-thread method.
     */
    public void updatePreview() {
        if (cameraCtrl == null || !isResumed()) {
            previewState = PreviewState.PENDING;
            return;
        }
        previewState = idlePreviewState;
        Futures.addCallback(submitApplyEffect(), new FutureCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onSuccess(@Nullable ApplyEffectCtrl.ApplyTask result) {
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.e("CameraBasePanel", "applyEffect", t);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Runs the panel's applyEffect on the apply executor, from any thread (a panel's own
     * applyEffect, the eye shadow's, is a worker-thread method); the future ends when it is drawn.
     */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> submitApplyEffect() {
        final com.google.common.util.concurrent.ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> task =
                com.google.common.util.concurrent.ListenableFutureTask.create(this::applyEffect);
        getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
        return Futures.transformAsync(task, applied -> applied, MoreExecutors.directExecutor());
    }

    /** Forgets a choice that waits for the preview. */
    public void clearPending() {
        previewState = idlePreviewState;
    }

    /** Told by the camera that its preview shows: a waiting choice is applied now. */
    public void onPreviewReady() {
        if (previewState.isPending()) {
            updatePreview();
        }
    }

    /** Asks the camera's panel area to lay out again after the panel's height changed. */
    public void onLayoutHeightChanged() {
        final View container = getLayoutContainer();
        if (container != null) {
            container.requestLayout();
        }
    }

    /**
     * Logs the try-out of the chosen pattern and palette (a one-to-one try-out during a consultation
     * meeting); false when nothing is chosen, so nothing is logged.
     */
    public boolean logSelectionEvent(String patternGuid, String paletteGuid, String paletteName) {
        if (TextUtils.isEmpty(patternGuid) && TextUtils.isEmpty(paletteGuid)) {
            return false;
        }
        final YMKTryoutEvent event = EventHelper.createTryoutEvent(getBeautyMode().getEventFeature(),
                YMKTryoutEvent.Page.LIVE_CAM, buttonHelper, YMK1To1TryoutEvent.Operation.TRYOUT);
        event.putItemGuid(TextUtils.isEmpty(paletteGuid) ? patternGuid : paletteGuid);
        event.putName(paletteName);
        event.logEvent();
        return true;
    }

    /** Logs an operation of a consultation meeting's try-out (such as adding to the cart). */
    public void logTryoutOperation(YMK1To1TryoutEvent.Operation operation) {
        if (buttonHelper.isInConsultation()) {
            new YMK1To1TryoutEvent(getBeautyMode().getEventFeature(), buttonHelper, operation).logEvent();
        }
    }

    // Hooks of the panels with a colour picker and a slider.

    /** Shows the colours in the panel's colour picker; a panel without one has nothing to show. */
    public void updateColorPicker(java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
    }

    /** Takes the settings of the SKU's metadata into the panel's colour picker. */
    public void applySkuMetadata(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata) {
        showSkuInfo(metadata);
    }

    /** The SKU's metadata for the panel (the live lipstick's first-commit name of this step, which it overrides). */
    public void showSkuInfo(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata) {
    }

    /** Turns the panel's colour picker off: nothing chosen has colours to edit. */
    public void disableColorPicker() {
        hideColorPicker();
    }

    /** Closes the panel's colour picker (the first-commit name of this step in the live lipstick, eye shadow, contour and eyebrow panels). */
    public void hideColorPicker() {
    }

    /** Lets go of the panel's slider when its view goes. */
    public void releaseSeekBar() {
    }

    /** The settings that the panel's choice applies now; empty ones when nothing is chosen. */
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        final MakeupState.BeautyModeSettings held = com.pf.makeupcam.camera.MakeupSettingsHolder.getInstance().getSettings(getBeautyMode());
        return held != null ? held : new MakeupState.BeautyModeSettings();
    }

    /** Told when an effect change of the panel failed or had nothing to apply: the effect UI is reset. */
    public void onApplyFailed() {
        Log.w("CameraBasePanel", "nothing applied for " + getBeautyMode());
        resetEffectUi();
    }

    /** Told when the panel's effect is drawn: the product and the SKU page are refreshed. */
    public void onEffectApplied() {
        refreshPurchaseUi();
        getDefaultSkuPanelState().onEffectApplied();
    }

    /** Follows an effect change: a failure resets the effect UI. */
    public void trackApplyFuture(ListenableFuture<ApplyEffectCtrl.ApplyTask> future) {
        Futures.addCallback(future, new FutureCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onSuccess(@Nullable ApplyEffectCtrl.ApplyTask result) {
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                onApplyFailed();
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(requireContext()));
    }

    /** Told when the colour picker closed: the product shows again and the panel's height changed. */
    public void onColorPickerClosed() {
        refreshPurchaseUi();
        onLayoutHeightChanged();
    }

    /** The colour picker's colours changed: they are drawn again. */
    public void refreshColorState() {
        updatePreview();
    }

    @Override
    public void onDestroyView() {
        releaseSeekBar();
        onPanelDestroyed();
        super.onDestroyView();
    }

    /**
     * Told once the panel's views are found, before its lists are built; paletteMode: the lists
     * start on the palettes. The panel's own lists need nothing more.
     */
    public void onPanelCreatedSetup(boolean paletteMode) {
        onLayoutHeightChanged();
    }

    /** Told when the panel's views go: a panel kept state of them lets it go. */
    public void onPanelDestroyed() {
        clearPending();
    }

    /** The position of the chosen palette in its list; RecyclerView.NO_POSITION without one. */
    public int getSelectedSkuPosition() {
        final CameraPaletteAdapter adapter = getPaletteAdapter();
        return adapter != null ? adapter.getSelectedPosition() : RecyclerView.NO_POSITION;
    }

    /** The pattern of the panel's feature was chosen: the camera's makeup state takes it. */
    public void onPatternChanged(String patternGuid) {
        com.pf.makeupcam.camera.CameraMakeupState.getInstance().setPatternGuid(getBeautyMode(), patternGuid);
    }

    /** A makeup panel goes back within itself (canGoBack) before back leaves the camera; one with no list to go back to leaves it. */
    @Override
    public boolean shouldExit() {
        return onClosedAction == null;
    }

    /** Whether back may leave the panel: a panel with a list to go back to closes to it instead. */
    public boolean canGoBack() {
        if (onClosedAction == null) {
            return true;
        }
        closePanel();
        return false;
    }

    /** What closing the panel does after it is hidden (once). */
    public void setOnClosedAction(@Nullable Runnable action) {
        onClosedAction = action;
    }

    /** Hides the panel and runs its close action. */
    public void closePanel() {
        final View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        final Runnable action = onClosedAction;
        onClosedAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Closes the panel. */
    public void hidePanel() {
        closePanel();
    }

}
