/*
 * Runs the makeup editor screen. At start-up it registers itself with StatusManager as a listener
 * and chooses one of three ways in from the launching intent: a shared image, an image URL, or the
 * image already current in StatusManager. For the current image it either reuses stored face data
 * or starts a face scan. A finished scan goes through buildFaceScanAction, which clears effect
 * caches and returns the follow-up action: manual face adjust, a face selector for several faces,
 * or a face switch for one face. openFineTune and showFineTuneToolbar enter fine-tune mode,
 * pausing the consultation session and hiding the AI entry panel; hideFineTuneToolbar and
 * resetFineTuneState undo both. Async work (Venus init, premium looks, IAP) is registered through
 * addDisposable, and errors can go to completionSink.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTransaction;

import editor.EditorHost;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.android.PackageUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.FaceScanEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.LookInfoClickEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PremiumLookLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PurchaseTracker;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;
import threading.AppSchedulers;

import auth.LoginFlow;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ui.ActivityHelper;
import utils.CollectionUtils;
import utils.StringUtils2;

import looks.LookPrefs;

import model.ImageMakeupInfo;

import panels.RemovalPanelFragment;

import widgets.BarrierView;
import widgets.TintableImageView;
import widgets.dialogs.BusyIndicatorDialog;

import xt.s_2;

import tuning.FineTuneTabs;

import app.core.CloseableHolder;
import session.ConsultationSession;
import session.OverlayController;

import entry.AiEntryPanel;
import makeup.MakeupStateManager;
import accessory.AccessoryOverlay;
import cache.EffectCache;
import face.FaceInfo;
import device.DeviceInfo;
import selector.FaceSelectorParams;

/**
 * Every member is expected to run on the main thread, so fields, views and listener lists are read
 * and written with no synchronization.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity
    implements StatusManager.ImageIdChangeListener, StatusManager.SessionStateListener, StatusManager.PanelStateListener, StatusManager.MakeupModeListener, StatusManager.BeautyModeListener, ActivityCallbacks.AdListener, EditorHost
{
    /**
     * Static, so it is created once per loaded class and shared by every instance; it is passed
     * with image id -1L whenever an incoming or URL image replaces the current one.
     */
    public static final UUID sessionId = UUID.randomUUID();

    public ConcealerView concealerView;

    public BackgroundMaskView backgroundMaskView;

    public boolean bottomBarHidden;
    public FPSampleController samplePanelController;
    public boolean busy;
    /**
     * Allocated fresh in initFromSavedState after the intent branch, so it stays null if that
     * method returns early from recoverIfStateInvalid.
     */
    public Map<View, Integer> savedViewVisibility;
    public MakeupLooksBottomToolbar makeupLooksToolbar;

    public BarrierView barrierView;

    @Nullable
    public ConsultationSession consultationSession;

    public AiEntryPanel aiEntryPanel;

    /**
     * emitError forwards failures here; while it is null, errors passed to emitError are dropped.
     */
    public vu.c_2<Object> completionSink;
    public FineTuneToolBar fineTuneToolBar;
    public WatermarkToolbar watermarkToolbar;
    public OverlayController overlayController;
    /**
     * Reported as the makeup-applied flag of the saving-page view event in trackSavingPage.
     */
    public boolean applyMakeupFlag;

    public ThreadPoolExecutor executor;
    public boolean destroyed;
    public AdController adController;
    public TopToolBar topToolBar;
    public TintableImageView beautyImageView;
    public View contentView2;
    public View undoButton;
    public View redoButton;
    public View overlayView;
    public ImageView tipImageView;
    public ImageView afterImageView;
    public ImageView logoImageView;
    /**
     * While true, setPreviewInteractive leaves the preview's touch listener and clickability as
     * they are, and it never makes the undo, redo, overlay or content views clickable.
     */
    public boolean compareMode;
    /**
     * Read from the "ApplyMakeup" intent extra, defaulting to false; when set, initFromSavedState
     * also calls initNorviTix(true).
     */
    public boolean applyMakeupOnLaunch;
    public int previewOrientation;
    public TextView collectionTextView;
    public View loadingView;
    public boolean initialized;
    /**
     * While true, updateConsultation pauses the session even when asked to resume.
     */
    public boolean hasPendingAction;

    public boolean isActive = false;

    /**
     * Weak references let a dismissed dialog be collected even though this list still holds an
     * entry for it.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();

    public final Collection<ImageStateListener> listeners = new ArrayList<>();

    /**
     * Mirrors the AI entry panel's visibility after each updateZoomPanel call; starts as GONE.
     */
    public int panelVisibility = View.GONE;

    public final LoginFlow compositeDisposable = new LoginFlow();

    public final FineTunePageController fineTunePageController = new FineTunePageController();

    /**
     * Holds the faceLoader, makeupLoader and skinLoader indicator handles that buildFaceScanAction
     * fills and closes while a scan result is handled.
     */
    public final FaceDetectionLoaders faceDetectionSetup = new FaceDetectionLoaders();

    /**
     * Callbacks for panel show and hide; the instance built in initFromSavedState hides the
     * accessory overlay and drawing while a panel is shown and restores them when it hides.
     */
    public interface VisibilityListener
    {
        void onPanelShown();

        void onPanelHidden();
    }

    /**
     * The mask view is made visible but fully transparent (alpha 0), so nothing shows until its
     * alpha is raised elsewhere.
     */
    @UiThread
    public void showBackgroundMask(@NonNull Bitmap mask)
    {
        backgroundMaskView.setBackgroundMaskBitmap(mask);
        backgroundMaskView.setVisibility(View.VISIBLE);
        backgroundMaskView.setAlpha(0f);
    }

    /**
     * The field is read once into a local, so a concurrent reset to null can't fail the checks
     * below. With no session this does nothing. Resume happens only when resume is true and no
     * action is pending; every other case pauses. For example, resume=true with
     * hasPendingAction=true pauses.
     */
    public void updateConsultation(boolean resume)
    {
        ConsultationSession session = consultationSession;
        if (session == null)
        {
            return;
        }
        if (resume && !hasPendingAction)
        {
            VideoConsultationUtility.resumeSession(session);
        }
        else
        {
            session.pause();
        }
    }

    /**
     * Does nothing when the looks toolbar has not been created.
     */
    public void setMakeupLooksEnabled(boolean enabled) {
        MakeupLooksBottomToolbar toolbar = makeupLooksToolbar;
        if (toolbar != null) {
            toolbar.setLooksEnabled(enabled);
        }
    }

    /**
     * Reverses openFineTune: it leaves fine-tune mode on the viewer, hides the sample panel and
     * feature points, and redraws the image with the current edit data. It then resumes the
     * consultation and re-evaluates the AI entry panel, and finally tells the page controller the
     * page closed with CLOSE.
     */
    public void resetFineTuneState()
    {
        contentView2.setSelected(false);
        GLImageView pzv = getPanZoomViewer();
        if (pzv != null)
        {
            pzv.setFineTuneMode(false);
            setSamplePanelActive(false);
            pzv.setFeaturePtVisibility(false);
        }
        SessionManager session = StatusManager.getInstance().getSession(StatusManager.getInstance().getCurrentImageId());
        // Passes null edit data when there is no session for the current image or the session has
        // no state info.
        showImageInView(session != null && session.getImageStateInfo() != null ? session.getImageStateInfo().getMakeupInfo().getEditData() : null, isOriginalShown());

        updateConsultation(true);
        updateZoomPanel(true);

        fineTunePageController.onLeave(FineTunePageController.Source.CLOSE);
    }

    /**
     * Marks "editView" as the active page, then sends the stay-time event before the saving-page
     * view event. The view event carries the consultation state, the makeup flag and whether the
     * look panel is active.
     */
    public void trackSavingPage(){
        final Globals globals = Globals.getInstance();
        globals.setActivePage("editView");
        new YMKFeatureRoomOperationEvent.StayTimeEvent().send();
        final YMKSavingPageEvent event = new YMKSavingPageEvent.PageViewEvent();
        final ConsultationSession session = consultationSession;
        event.setConsultationActive(session != null && session.isActive())
                .setMakeupApplied(applyMakeupFlag)
                .setNorviTixActive(isNorviTixActive(makeupLooksToolbar))
                .send();
    }

    /**
     * Does nothing unless all four views exist. For example, interactive=false with
     * compareMode=true keeps the current touch listener and clickability on the preview but still
     * disables undo, redo, overlay and content; interactive=true with compareMode=false attaches
     * previewTouchListener and makes all of them clickable.
     */
    public void setPreviewInteractive(Boolean interactive)
    {
        if (beautyImageView != null && undoButton != null && redoButton != null && overlayView != null)
        {
            if (interactive)
            {
                beautyImageView.setOnTouchListener(previewTouchListener);
            }
            else if (!compareMode)
            {
                beautyImageView.setOnTouchListener(null);
            }
            if (!compareMode)
            {
                beautyImageView.setClickable(interactive);
            }
            if (interactive && !compareMode)
            {
                undoButton.setClickable(true);
                redoButton.setClickable(true);
                overlayView.setClickable(true);
                contentView2.setClickable(true);
            }
            else
            {
                disableClick(undoButton);
                disableClick(redoButton);
                disableClick(overlayView);
                disableClick(contentView2);
            }
        }
    }

    /**
     * When the upsell applies, the action is handed to the look-information or action dialog and
     * true is returned, so the caller must not run it again. False means nothing was shown and the
     * caller keeps the action. The click event is sent only on the look-information path.
     */
    public boolean runWithPromotion(Runnable action)
    {
        if (shouldShowUpsell())
        {
            YCVBCrossPromotionBannerHelper.refresh();
            LookInfoClickEvent.Builder clicker = new LookInfoClickEvent.Builder().withPage(resolvePanelId(MakeupStateManager.getCurrentState()));
            if (canApplyEdit()) {
                showLookInformation(action);
                clicker.send();
            } else {
                showActionDialog(action, resolvePanelName(MakeupStateManager.getCurrentState()), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Safe no-op when the viewer has not been created yet.
     */
    public void enableZoomView()
    {
        View panZoomViewer = getPanZoomViewer();
        if (panZoomViewer != null)
        {
            panZoomViewer.setEnabled(true);
        }
    }

    /**
     * INVISIBLE keeps the toolbar's layout space, unlike GONE; the looks are disabled too, so they
     * can't be picked while hidden.
     */
    public void hideMakeupLooks()
    {
        makeupLooksToolbar.setPanelVisibility(View.INVISIBLE);
        setMakeupLooksEnabled(false);
    }

    /**
     * Start-up in a fixed order. It reads the extra, restarts editing, registers the StatusManager
     * listeners, publishes this activity in Globals, restores editor state, activates editing,
     * resets the Stylist, unpauses rendering and enables looks; only then does it load an image.
     * If recoverIfStateInvalid reports true, the method returns before the panel callback, asset
     * check, look panel and ad setup.
     */
    public final void initFromSavedState(final Bundle savedInstanceState) {
        Log.trace("EditViewActivity", "Activity context=" + System.identityHashCode(this) + ", isFinishing=" + isFinishing(), new NotAnError());

        applyMakeupOnLaunch = this.getIntent().getBooleanExtra("ApplyMakeup", false);
        restartEditing();

        final StatusManager stMgr = StatusManager.getInstance();
        stMgr.setCurrentPage("editView");
        stMgr.addImageIdChangeListener(this);
        stMgr.addSessionStateListener(this);
        stMgr.addPanelStateListener(this);
        // Clears any image-loaded callback left by a previous screen, so it can't fire into this
        // one.
        stMgr.setOnImageLoadedCallback(null);
        stMgr.addMakeupModeListener(this);

        Globals.getInstance().setEditViewActivity(this);

        restoreEditorState();

        setEditingActive(true);

        Stylist.getInstance().reset();

        setRenderPaused(false);

        Stylist.getInstance().setLookEnabled(true);

        final StatusManager st = StatusManager.getInstance();
        if (isSendIntent())
        {
            // An image sent from another app becomes current under id -1L and the shared sessionId
            // before it is handled.
            st.setCurrentImage(-1L, sessionId);
            handleIncomingImage();
        }
        else if (hasImageUrlExtra())
        {
            st.setCurrentImage(-1L, sessionId);
            loadBackgroundImage();
            initNorviTix(false);
        }
        else
        {
            if (recoverIfStateInvalid())
            {
                return;
            }
            final long imageId = st.getCurrentImageId();
            final ImageStateInfo imageStatusInfo = st.getImageStateInfo(imageId);
            // A saved no-face flag sends the user straight to manual face adjustment instead of
            // scanning again.
            if (savedInstanceState != null && savedInstanceState.getBoolean("IS_NO_FACE"))
            {
                Log.d("EditViewActivity", "savedInstanceState contains no face flag, pop up manual adjust dialog");
                showManualFaceAdjust();
            }
            else if (MakeupStateManager.sessions.forImage(imageId).hasFaceData() && (imageStatusInfo == null || imageStatusInfo.faceIndex != -2))
            {
                onFaceSwitchedOrScanned(true, false);
            }
            else
            {
                scanFace();
            }
        }

        savedViewVisibility = new HashMap<>();

        setPanelCallback(new VisibilityListener()
        {
            @Override
            public void onPanelShown()
            {
                AccessoryOverlay.getInstance().setVisibility(View.INVISIBLE);
                AccessoryDrawingCtrl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelHidden()
            {
                AccessoryOverlay.getInstance().setVisibility(View.VISIBLE);
                AccessoryDrawingCtrl.setVisibility(View.VISIBLE);
            }
        });
        updateAssetAvailability();

        if (applyMakeupOnLaunch)
        {
            initNorviTix(true);
        }

        // TextUtils.equals returns false when either string is null, so a missing "Type" string
        // simply skips the dialog.
        if (TextUtils.equals(getIntent().getExtras().getString("Type"), BeautyMode.ANIMATION.getDeepLinkType())) {
            showAnimatedEffectDialog();
        }

        // Ad setup runs last; the result-page ad is preloaded only when result ads are enabled.
        initAdController();
        AdController.preload();
        if (AdController.isResultAdEnabled()) {
            preloadResultPageAd();
        }
    }

    /**
     * The makeup state is read when this method is called, so later changes in MakeupStateManager
     * don't change the look converted by toPrimitiveLook. The resulting look goes to applyLook
     * along with runnable.
     */
    public xt.u_2<Boolean> applyCurrentMakeupState(Runnable runnable)
    {
        MakeupState state = MakeupStateManager.getCurrentState();
        EditViewActivity activity = this;
        return xt.u_2.G(() -> toPrimitiveLook(state)).e0(AppSchedulers.background).Q(zt.a_2.c()).B(look -> activity.applyLook(runnable, look));
    }

    /**
     * Works only when the viewer has face info with at least one face and a current face index of
     * 0 or more; otherwise nothing happens. It pauses the consultation and hides the AI panel,
     * both undone by resetFineTuneState. If the toolbar or sample controller is missing, the image
     * is still redrawn but no tab opens.
     */
    public void openFineTune(FineTuneTabs.Tab tab)
    {
        GLImageView pzv = getPanZoomViewer();
        if (pzv != null && pzv.getInfo() != null && !CollectionUtils.isEmpty(pzv.getInfo().getFaceList()) && FaceDataUnit.getCurrentFaceIndex() >= 0)
        {
            new YMKFeatureRoomOperationEvent.OperationEvent(YMKFeatureRoomOperationEvent.Operation.FINETUNE).send();
            updateConsultation(false);
            updateZoomPanel(false);
            long imageId = StatusManager.getInstance().getCurrentImageId();
            SessionManager session = StatusManager.getInstance().getSession(imageId);
            if (fineTuneToolBar != null && samplePanelController != null)
            {
                prepareFineTune(session.getImageStateInfo());
                setSamplePanelActive(true);
                pzv.setFeaturePtVisibility(true);
                fineTuneToolBar.openTab(tab);
            }
            showImageInView(session.getImageStateInfo().getMakeupInfo().getEditData(), isOriginalShown());
        }
    }

    /**
     * The caller's runnable runs first, before the loading view is hidden and the collection label
     * shown; panel state is then restored with false.
     */
    public void finishLoading(@Nullable Runnable runnable)
    {
        if (runnable != null)
        {
            runnable.run();
        }
        View loading = loadingView;
        if (loading != null)
        {
            loading.setVisibility(View.INVISIBLE);
        }
        View collection = collectionTextView;
        if (collection != null)
        {
            collection.setVisibility(View.VISIBLE);
        }
        restorePanelState(false);
    }

    /**
     * enterPanel is passed on to onVenusInitialized. Success goes to onVenusReady and failure to
     * onVenusError, and the subscription is handed to addDisposable with the screen's other work.
     */
    public final void initVenus(boolean enterPanel)
    {
        EditViewActivity activity = this;
        addDisposable(VenusHelper.getInstance().initialize(ActivityHelper.from(this), true).Q(zt.a_2.c()).s(() -> activity.onVenusInitialized(enterPanel)).c0(result -> onVenusReady(result), error -> onVenusError(error)));
    }

    /**
     * Phones get bottom enter and exit animations and tablets none. The transaction receives
     * animationRoomLayout, a new RemovalPanelFragment and the tag "RemovalPanel". Always returns
     * true.
     */
    public boolean showAnimationRoom()
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().p();
        if (!DeviceInfo.isTablet())
        {
            fragmentTransaction.setCustomAnimations(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.enter_from_bottom, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.anim.exit_to_bottom);
        }

        fragmentTransaction.s(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.animationRoomLayout, new RemovalPanelFragment(), "RemovalPanel");
        fragmentTransaction.j();

        return true;
    }

    /**
     * Runs only while the activity is alive and both fine-tune collaborators exist. Sliders,
     * compare state and selection are reset before the toolbar is made visible. The sample panel
     * is shown only if its controller already reports itself visible.
     */
    public void showFineTuneToolbar()
    {
        if (fineTuneToolBar != null && samplePanelController != null && ActivityHelper.from(this).isAlive())
        {
            prepareFineTunePanel();
            fineTuneToolBar.resetSliders();
            fineTuneToolBar.resetCompare();
            fineTuneToolBar.restoreSelection();
            getSupportFragmentManager().p().y(fineTuneToolBar).j();
            fineTuneToolBar.setToolbarVisibility(View.VISIBLE);
            if (!samplePanelController.isVisible())
            {
                return;
            }
            showSamplePanel();
        }
    }

    /**
     * No-op before the watermark toolbar is created; toolbar state is reset before the transaction
     * on it.
     */
    public final void hideWatermarkToolbar()
    {
        if (watermarkToolbar == null)
        {
            return;
        }
        resetToolbarState();
        getSupportFragmentManager().p().p(watermarkToolbar).i();
    }

    /**
     * Passes the failure to the sink and then signals completion on it; without a sink the error
     * is ignored.
     */
    public final void emitError(Throwable error)
    {
        s_2 observer = completionSink;
        if (observer != null)
        {
            observer.onError(error);
            completionSink.onComplete();
        }
    }

    public void setTipVisible(boolean visible)
    {
        ImageView tip = tipImageView;
        if (tip != null)
        {
            tip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The order matters: toolbar state is reset first, then defaults are restored and the toolbar
     * hidden. Its state is saved before StatusManager is told fine-tune closed, so listeners see
     * the saved state.
     */
    public void hideFineTuneToolbar()
    {
        if (fineTuneToolBar == null)
        {
            return;
        }
        resetToolbarState();
        getSupportFragmentManager().p().p(fineTuneToolBar).j();
        FineTuneToolBar.resetDefaults();
        fineTuneToolBar.setToolbarVisibility(View.INVISIBLE);
        fineTuneToolBar.saveState();
        StatusManager.getInstance().onFineTuneClosed();
    }

    /**
     * Missing makeup info means no refresh. A missing makeup state gives an empty look guid, which
     * still refreshes. Only the LOOKS mode with "default_original_looks" skips the refresh.
     */
    public final void refreshPromotionBanner(@NonNull ImageStateInfo info)
    {
        ImageMakeupInfo makeupInfo = info.getMakeupInfo();
        if (makeupInfo != null)
        {
            MakeupState state = makeupInfo.getMakeupState();
            String lookGuid = state != null ? state.getLookGuid() : "";
            if (info.makeupMode == MakeupMode.LOOKS && "default_original_looks".equals(lookGuid))
            {
                return;
            }
            YCVBCrossPromotionBannerHelper.refresh();
        }
    }

    /**
     * The action built for the scan result runs at once on the calling thread.
     */
    public final void onFaceScanned() {
        Log.trace("EditViewActivity_#141656", "onFaceScanned", new NotAnError());
        buildFaceScanAction().run();
    }

    /**
     * The color filter is set before the bitmap, and the view starts fully transparent (alpha 0)
     * like the background mask.
     */
    @UiThread
    public void showConcealer(@NonNull Bitmap concealMask, @NonNull LightingColorFilter colorFilter)
    {
        concealerView.setColorFilter(colorFilter);
        concealerView.setConcealerBitmap(concealMask);
        concealerView.setVisibility(View.VISIBLE);
        concealerView.setAlpha(0f);
    }

    /**
     * The product button qualifies only when makeup is applied, shopping is enabled, the active
     * controller is ready, and the active look is shoppable and on the shelf. The show event is
     * sent only if it qualifies and panelActive is true. The button is then hidden anyway while a
     * toolbar is visible, so the event can be sent for a button that stays hidden.
     */
    public final void updateProductButton(boolean makeupApplied, boolean panelActive)
    {
        final String activeLook = LookPrefs.getActiveLookGuid();
        int visibleState = View.VISIBLE;
        int showButton;
        if (makeupApplied && PackageUtils.isShoppingEnabled() && isActiveControllerReady() && LookPrefs.isShoppableLook(activeLook) && makeupLooksToolbar.isLookOnShelf(activeLook))
        {
            showButton = 1;
        }
        else
        {
            showButton = 0;
        }
        if (showButton != 0 && panelActive)
        {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.PRODUCT_BUTTON_SHOW)
                    .setProductGuid(LookPrefs.getLookSkuGuid(LookPrefs.getActiveLookGuid()))
                    .setLookGuid(activeLook)
                    .send();
        }
        afterImageView.setVisibility(showButton == 0 || isToolbarVisible() ? View.INVISIBLE : visibleState);
    }

    /**
     * With both arguments empty, the premium looks list opens instead of loading anything.
     * Otherwise the product guid is recorded, a loading indicator is shown, and an empty
     * adConditionId is turned into null for the loader, while downloadPremiumLook still gets the
     * raw value. The indicator's close is attached to the chain; success goes to
     * onPremiumLookReady with both guids, and errors go to emitError.
     */
    public final void showProductPanel(final String productGuid, final String adConditionId)
    {
        if (TextUtils.isEmpty(productGuid) && TextUtils.isEmpty(adConditionId))
        {
            makeupLooksToolbar.openLooks(new MakeupLooksBottomToolbar.OpenRequest(PanelDataCenter.LookType.PREMIUM));
        }
        else
        {
            PurchaseTracker.setLookGuid(productGuid);
            final CloseableHolder loader = showLoadingIndicator();
            final String conditionId = !StringUtils2.isEmpty(adConditionId) ? adConditionId : null;
            final EditViewActivity activity = this;
            addDisposable(PremiumLookLoader.load(productGuid, conditionId)
                    .B(result -> activity.downloadPremiumLook(productGuid, adConditionId, result))
                    .Q(zt.a_2.c())
                    .s(loader::close)
                    .c0(lookGuid -> activity.onPremiumLookReady(productGuid, lookGuid), error -> activity.emitError(error)));
        }
    }

    /**
     * Runs only in Play Store builds outside the China store for users without a subscription. The
     * init result is handled by IAPUtils, and the outcome is only logged.
     */
    public final void checkIapUpgrade()
    {
        if (PackageUtils.isPlayStoreBuild() && !StoreProvider.CURRENT.isChina() && !IAPInfo.getInstance().isSubscribed())
        {
            final IAPUtils iapUtils = new IAPUtils();
            addDisposable(iapUtils.initialize(false)
                    .r(iapUtils::handleInitResult)
                    .P(() -> logIapSuccess(), error -> logIapFailure(error)));
        }
    }

    /**
     * Turns the current image's scan result into the action to run next. A 10-second busy
     * indicator (10000 ms) is stored as makeupLoader. If the activity is no longer alive or there
     * is no state info, a do-nothing action is returned and that indicator is left stored.
     */
    public final Runnable buildFaceScanAction() {
        final long timeout = TimeUnit.SECONDS.toMillis(10L);
        final BusyIndicatorDialog.Text message = BusyIndicatorDialog.Text.NO_CHANGE;
        final CloseableHolder makeupIndicator = showBusyIndicator(timeout, message.stringResId);
        faceDetectionSetup.makeupLoader.set(makeupIndicator);

        final StatusManager stMgr = StatusManager.getInstance();
        final ImageStateInfo imageInfo = stMgr.getImageStateInfo(stMgr.getCurrentImageId());

        if (ActivityHelper.from(this).isAlive() && imageInfo != null)
        {
            final int faceIndex = imageInfo.faceIndex;
            final boolean defaultFitting = false;
            // Face index -1 means no usable face. The intent is marked to reopen the library
            // camera when it came from there, and manual adjustment replaces any follow-up action.
            if (faceIndex == -1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::UNKNOWN_FACE_INDEX");

                final Intent intent = getIntent();
                if (intent != null && intent.getBooleanExtra("IS_INTENT_FROM_LIBRARY_CAMERA", false))
                {
                    intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", true);
                }

                showManualFaceAdjust();
                return Runnables.doNothing();
            }
            Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::else");

            final Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("IS_INTENT_FROM_LIBRARY_CAMERA", false))
            {
                // Clears the reopen flag for a library-camera intent, since a face was found.
                intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", false);
            }

            // The skin indicator replaces the face and makeup indicators, which are closed here;
            // aliveness is checked again after these UI calls.
            final CloseableHolder skinIndicator = showBusyIndicator(0L, message.stringResId);
            faceDetectionSetup.skinLoader.set(skinIndicator);
            faceDetectionSetup.faceLoader.close();
            faceDetectionSetup.makeupLoader.close();

            if (!ActivityHelper.from(this).isAlive())
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::return 2");
                return Runnables.doNothing();
            }

            final FaceInfo faceInfo = (FaceInfo) imageInfo.getFaces().get(imageInfo.faceIndex);
            // Face height is rect bottom minus top. For example, top 100 and bottom 300 give 200,
            // and a detectionTime of 1200 then gives 6, which is at least 5, so the event reports
            // fitting true; below 5 it falls back to defaultFitting, which is false.
            final int faceHeight = faceInfo.getRect().getBottom() - faceInfo.getRect().getTop();
            // Detection time relative to the face size decides the fitting flag of the scan event.
            final boolean fittingToFace = imageInfo.detectionTime / faceHeight >= 5L ? true : defaultFitting;
            new FaceScanEvent(fittingToFace).send();

            // Face effects, Venus alignment and results, the Stylist cache and the effect cache
            // are cleared before any follow-up action, so the next face starts from a clean state.
            resetFaceEffects();
            VenusHelper.getInstance().resetFaceAlignment();
            VenusHelper.getInstance().clearResult();

            Stylist.clearCache();
            EffectCache.clear();
            // With more than one face, the skin indicator is closed at once, and the returned
            // action opens a face selector bounded by this activity's selector edges and height.
            // It then refreshes the toolbars and asks the loading controller, if present, for a
            // slide-in with false.
            if (imageInfo.getFaces().size() > 1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::multiple faces");
                faceDetectionSetup.skinLoader.close();

                return new Runnable() {
                    @Override
                    public void run() {
                        final FaceSelectorParams params = new FaceSelectorParams.Builder()
                                .setTop(EditViewActivity.getSelectorTop(EditViewActivity.this))
                                .setBottom(EditViewActivity.getSelectorBottom(EditViewActivity.this))
                                .setLeft(EditViewActivity.getSelectorLeft(EditViewActivity.this))
                                .setRight(EditViewActivity.getSelectorRight(EditViewActivity.this))
                                .setHeight(EditViewActivity.getSelectorHeight(EditViewActivity.this))
                                .build();
                        EditViewActivity.this.showFaceSelector(params);
                        EditViewActivity.this.refreshToolbars();
                        if (EditViewActivity.getLoadingController(EditViewActivity.this) != null)
                        {
                            LoadingController.triggerShowSlideIn(EditViewActivity.getLoadingController(EditViewActivity.this), false);
                        }
                    }
                };
            }
            // A selected face gets an action that reports a face switch with (true, false); unlike
            // the multi-face branch, the skin indicator stays open here.
            if (imageInfo.faceIndex != -1)
            {
                Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::single faces");
                return new Runnable() {
                    @Override
                    public void run() {
                        EditViewActivity.notifyFaceSwitched(EditViewActivity.this, true, false);
                    }
                };
            }

            Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::error handling");
            // The fallback action only asks the loading controller, if present, for a slide-in
            // with true.
            return new Runnable() {
                @Override
                public void run() {
                    if (EditViewActivity.getLoadingController(EditViewActivity.this) != null)
                    {
                        LoadingController.triggerShowSlideIn(EditViewActivity.getLoadingController(EditViewActivity.this), true);
                    }
                }
            };
        }
        Log.d("EditViewActivity_#141656", "onFaceScannedWithoutEnterPanel::return 1");
        return Runnables.doNothing();
    }

    /**
     * The panel is shown only when requested and its shouldShow accepts the current face state,
     * and each show also refreshes the promotion banner. Any other case hides it. The resulting
     * visibility is cached in panelVisibility.
     */
    public void updateZoomPanel(boolean isVisible) {
        AiEntryPanel panel = aiEntryPanel;
        if (panel == null) {
            return;
        }

        if (isVisible && panel.shouldShow(StatusManager.getInstance().getFaceState())) {
            aiEntryPanel.show();
            YCVBCrossPromotionBannerHelper.refresh();
        } else {
            aiEntryPanel.hide();
        }
        panelVisibility = aiEntryPanel.getVisibility();
    }

    /**
     * Nothing is created when result-page ads are unavailable, so adController can stay null. When
     * created, it is bound to this activity as both host and listener with the result-page unit id
     * and the SCALE animation.
     */
    public void initAdController() {
        if (!AdController.isResultPageAdAvailable()) {
            return;
        }
        adController = new AdController();
        Log.d("EditViewActivity", "init result page ad");
        adController.init(this, this, ActivityCallbacks.getResultPageAdUnitId(), true);
        adController.setAnimationType(AdController.AnimationType.SCALE);
    }
}
