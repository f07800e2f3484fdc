/*
 * Activity hosting the photo makeup editor: it builds an EditCanvas for the image id held by the
 * StatusManager singleton, registers for StatusManager's image, status, panel, mode and face
 * events, and drives editing through the Android lifecycle. Every lifecycle override checks the
 * destroyed flag first and, when it is set, only forwards to the superclass. Editing starts from
 * onResume, or from onTopResumedActivityChanged on API level 29, and only when storage permission
 * is granted and the splash screen is not running. Collection, template and SKU intents each show
 * a progress handle, register an asynchronous chain through addSubscription, and end in a ready or
 * onLoadError callback. Camera origin and the back-to-camera flag live in StatusManager and are
 * carried across recreation through the saved-state bundle.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.UiThread;

import canvas.EditCanvas;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.ImageSession;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.ImageLoader;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import consultation.ConsultationManager;
import app.editing.session.EditingSessionPanel;
import editor.EditorHost;
import effect.BeautyAttributes;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSaveEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug.MemoryDumper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PurchaseChecker;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;

import image.PhotoIds;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lifecycle.ResumeHooks;
import login.LoginFlow;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import panzoom.PanZoomPanel;
import permission.PermissionUtils;
import prefs.LookPrefs;
import progress.ProgressHandle;
import state.MakeupStateManager;
import util.CollectionUtils;
import util.StringUtils2;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements
        StatusManager.ImageChangedListener,
        StatusManager.StatusChangedListener,
        StatusManager.PanelChangedListener,
        StatusManager.ModeChangedListener,
        StatusManager.FaceChangedListener,
        ActivityCallbacks.AdListener,
        EditorHost {

    private static final String TAG = "EditViewActivity";
    /**
     * This single permission gates editing start in onResume and onTopResumedActivityChanged, and
     * is the list requested from onNewIntent; ImmutableList keeps callers from altering it.
     */
    public static final List<String> storagePermissions = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Static, so the value is created once when the class loads and is shared by every instance;
     * it is passed to setImageId when a saved image id is restored.
     */
    public static final UUID sessionId = UUID.randomUUID();
    /**
     * Static and mutable, so modes unlocked by unlockFreeTrialFeature stay in the list for every
     * later instance; adds are unguarded, so repeated unlocks leave duplicates.
     */
    public static final List<BeautyMode> freeTrialModes = new ArrayList<>();

    /**
     * Weak references let tracked dialogs be garbage collected even while they are still listed
     * here.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    public final Collection<ImageStateListener> listeners = new ArrayList<>();
    /**
     * Its isRunning result blocks initEditing and startLoading in both start paths unless the
     * memory dumper is enabled.
     */
    public final LoginFlow compositeDisposable = new LoginFlow();
    public View overlayView;
    /**
     * When true, lifecycle overrides only call super and onAdFinished does nothing.
     */
    public boolean destroyed;
    public boolean isNoFace;
    public boolean bottomBarHidden;
    public boolean beginInitialization;
    public boolean refreshRequested;
    /**
     * When true, onResume takes a pending download template and opens its feature.
     */
    public boolean useDownloadTemplate;
    public boolean isAnimationRoomShown;
    public AdController adController;
    public FPSampleController fpSampleController;
    public BackgroundMaskView backgroundMaskView;
    public EditController editController;

    public EditCanvas editCanvas;
    /**
     * Defaults to View.GONE; onResume shows the panel only when this equals 0, which is
     * View.VISIBLE.
     */
    public int panelVisibility = View.GONE;
    public PermissionHint permissionHint = new PermissionHint();
    public TextView collectionTextView;
    public ImageView closeImageView;
    public ImageView previewImage;
    public MakeupLooksBottomToolbar makeupLooksToolbar;

    public PanZoomPanel aiEntryPanel;

    public BeautyMode beautyMode;

    public Map<View, Integer> savedViewVisibility;

    /**
     * Creates the canvas for the current StatusManager image id with default render params. It
     * must run before onResume, which calls editCanvas.resume() without a null check unless
     * destroyed is set.
     */
    public void initPipeline() {
        final GLImageView.RenderParams params = new GLImageView.RenderParams();
        final long imageId = StatusManager.getInstance().getImageId();
        editCanvas = new EditCanvas(this, params, imageId);
        editCanvas.initialize(4);
    }

    /**
     * A no-op unless the current feature panel is a HairDyePanel; a null panel also fails the
     * instanceof test.
     */
    public void selectHairDyeTab(HairDyePanel.TabCategory tab) {
        EditingSessionPanel panel = getFeaturePanel();
        if (panel instanceof HairDyePanel) {
            ((HairDyePanel)panel).selectTab(tab);
        }
    }

    /**
     * The request flag is always set, but the makeup is refreshed right away only when the current
     * session's effect collection is empty.
     */
    public void refreshIfNeeded() {
        refreshRequested = true;
        if (CollectionUtils.isEmpty(StatusManager.getInstance().getMakeupSession().getCurrent().getEffects())) {
            refreshMakeup();
        }
    }

    /**
     * The parameter hides the beautyMode field, so the field is not updated here. The call is
     * dropped without notice until aiEntryPanel has been assigned.
     */
    public void applyBeautyMode(final BeautyMode beautyMode, final BeautyAttributes.Attributes attributes) {

        if (aiEntryPanel == null) {
            return;
        }
        aiEntryPanel.apply(beautyMode, attributes);
    }

    /**
     * Returns without doing anything if there is no viewer. forceReload plus useCache=false make
     * the current-view buffer rebuild rather than come from cache. Only the low-resolution path
     * attaches the session and hides the color picker; the high-resolution path loads with no
     * session set on the options.
     */
    public void showImageInView(ImageSession imageSession, boolean isLoadHighResolution) {
        final GLImageView viewer = getPanZoomViewer();
        if (viewer == null)
            return;

        final ImageLoader.LoadOptions options = new ImageLoader.LoadOptions();
        options.forceReload = true;
        final ViewEngine.TaskOptions viewOption = new ViewEngine.TaskOptions(ViewEngine.TaskRole.ROLE_SV_VIEWER);
        options.taskOptions = viewOption;
        viewOption.useCache = false;
        if (!isLoadHighResolution) {
            options.setImageSession(imageSession);
            setColorPickerShown(false);
        }
        viewer.loadBuffer(ImageLoader.BufferName.curView, options);
    }

    /**
     * LIP_PLUMPER unlocks one mode and WRINKLE_REMOVAL unlocks three; any other feature leaves the
     * list unchanged.
     */
    public final void unlockFreeTrialFeature(PremiumFeatureFreeTrialUtils.FreeTrialFeature feature) {
        if (feature == PremiumFeatureFreeTrialUtils.FreeTrialFeature.LIP_PLUMPER) {
            freeTrialModes.add(BeautyMode.LIP_WRINKLE);
        } else if (feature == PremiumFeatureFreeTrialUtils.FreeTrialFeature.WRINKLE_REMOVAL) {
            freeTrialModes.add(BeautyMode.FOREHEAD_LINES);
            freeTrialModes.add(BeautyMode.EYE_WRINKLES);
            freeTrialModes.add(BeautyMode.NASOLABIAL_FOLDS);
        }
    }

    /**
     * Checks run in a fixed priority and the first match wins. For example, a state where both
     * TEETH_WHITENER and SMILE are usable yields "photoedit_teeth_whitener_panel". Returns null
     * when nothing matches.
     */
    public String resolvePanelName(MakeupState makeupStateManager) {
        // The look check reads the global MakeupStateManager.getCurrent(), not the argument, and
        // takes precedence over every other branch.
        if (makeupLooksToolbar != null && isLookState(MakeupStateManager.getCurrent())) {
            return makeupLooksToolbar.getPanelName();
        }
        if (makeupStateManager.isLipArt()) { // Lip Art
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PanelNames.getLipPanelName(getMenuPanelType() == MakeupMenuBottomToolbar.PanelType.LIP_ART);
        }
        if (canUsePremiumFeature(makeupStateManager, BeautyMode.TEETH_WHITENER)) {
            return "photoedit_teeth_whitener_panel";
        }
        if (canUsePremiumFeature(makeupStateManager, BeautyMode.SMILE)) {
            return "photoedit_smile";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.CONCEALER)) {
            return "photoedit_concealer_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.HAIR_DYE)) {
            // If the pattern type matches none of the three cases, control leaves the else-if
            // chain and the method returns null, so the background-mode check is never reached for
            // this state.
            YMKPrimitiveData.HairDyePatternType type = makeupStateManager.getHairDyeSetting().getPatternType();
            getMenuPanelType();
            if (type == YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE) {
                return "photoedit_haircolor_ombre_panel";
            } else if (type == YMKPrimitiveData.HairDyePatternType.UPPER_LOWER
                    || type == YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT) {
                return "photoedit_haircolor_two_panel";
            } else if (type == YMKPrimitiveData.HairDyePatternType.FULL_COLORS) {
                return "photoedit_haircolor_full_panel";
            }
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.FACE_RESHAPE)) {
            return "photoedit_face_shaper_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.NOSE_SIZE)) {
            return "photoedit_nose_enhance_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_SIZE)) {
            return "photoedit_eye_tuner_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.LIP_SIZE)) {
            return "photoedit_lip_reshape_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.DARK_CIRCLE_REMOVAL)) {
            return "photoedit_dark_circle_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.REDNESS_REMOVAL)) {
            return "photoedit_redness_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.UNEVEN_SKINTONE)) {
            return "photoedit_uneven_skintone_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.PORE_REMOVAL)) {
            return "photoedit_pores_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.LIP_STICK)) {
            return "photoedit_lipcolor_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.BLEMISH_REMOVAL)) {
            return "photoedit_blemish_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_BAG_REMOVAL)) {
            return "photoedit_eyebag_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.SHINE_REMOVAL)) {
            return "photoedit_shine_removal_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_BROW_SHAPE)) {
            return "photoedit_brow_reshape_panel";
        } else if (canUsePremiumFeature(makeupStateManager, BeautyMode.EYE_LASHES)) {
            return "photoedit_eyelash_panel";
        } else if (makeupStateManager.isBackgroundMode()) {
            return makeupStateManager.isBackgroundPopup() ?
                    "photoedit_background_photo_popup" : "photoedit_background_photo_panel";
        }
        return null;
    }

    /**
     * The name aside, the theme changes only for wide screens: consultation mode must be on and
     * smallestScreenWidthDp at least 1080. A 600 dp device keeps its current theme. setTheme
     * affects only views inflated after the call.
     */
    public final void applySmallScreenTheme() {
        Configuration config = getResources().getConfiguration();
        int smallestScreenWidthDp = config.smallestScreenWidthDp;
        Log.debug(TAG, "smallestScreenWidthDp: " + smallestScreenWidthDp);
        boolean shouldUseConsultation1080Theme = QuickLaunchPreferenceHelper.ConsultationMode.isEnabled() && config.smallestScreenWidthDp >= 1080;
        if (shouldUseConsultation1080Theme) {
            setTheme(R.style.AppTheme_Consultation1080);
        }
    }

    /**
     * super.onNewIntent runs exactly once on both paths. The intent is then passed to
     * PermissionHint together with two callbacks, dispatchIntent and handleNewIntent, and
     * PermissionHint's outcome decides which of them handles it.
     */
    @Override
    public void onNewIntent(final Intent newIntent) {
        if (destroyed) {
            super.onNewIntent(newIntent);
            return;
        }
        super.onNewIntent(newIntent);
        Log.debug(TAG, "onNewIntent intent=" + newIntent + ", bundle=" + newIntent.getExtras());

        permissionHint.requestIfNeeded(this, PermissionHint.Type.PHOTO_PICKER, storagePermissions, Collections.emptyList(), () -> dispatchIntent(newIntent), () -> handleNewIntent(newIntent));
    }

    /**
     * Editing is paused and consultation turned off before super.onPause, while the activity is
     * still in the resumed state.
     */
    @Override
    public void onPause() {
        if (destroyed) {
            super.onPause();
            return;
        }
        pauseEditing();
        updateConsultation(false);
        super.onPause();
    }

    /**
     * Restores state only when the current image id fails both validity checks, so an image
     * already loaded in this process is never replaced by the bundle's copy.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (destroyed) {
            super.onRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(bundle);
        long imageId = StatusManager.getInstance().getImageId();
        // Restore the saved image only when no valid image is loaded yet
        if (!PhotoIds.isValid(imageId) && !ViewEngine.ImageIds.isValid(imageId)) {
            // -1L serves as "absent": a missing key leaves the StatusManager image id untouched,
            // while the two camera flags below are still restored, defaulting to false.
            long savedImageId = bundle.getLong("StatusManager:image.id", -1L);
            if (savedImageId != -1L) {
                StatusManager.getInstance().setImageId(savedImageId, sessionId);
            }
            boolean fromCamera = bundle.getBoolean("IS_FROM_CAMERA", false);
            Log.debug(TAG, "onRestoreInstanceState setIntentFromCamera to " + fromCamera);
            StatusManager.getInstance().setIntentFromCamera(fromCamera);
            boolean showBackToCamera = bundle.getBoolean("IS_SHOW_BACK_TO_CAMERA", false);
            StatusManager.getInstance().setShowBackToCamera(showBackToCamera);
        }
    }

    /**
     * editCanvas.resume runs before super.onResume. The editing-start condition excludes SDK 29,
     * which uses onTopResumedActivityChanged instead, so a given API level starts editing from
     * only one of the two callbacks.
     */
    @Override
    public void onResume() {
        if (destroyed) {
            super.onResume();
            return;
        }
        editCanvas.resume();
        super.onResume();
        resumeEditing();
        ResumeHooks.run();
        if (Build.VERSION.SDK_INT != 29 && !SplashActivity.isRunning() && PermissionUtils.hasPermissions(this, storagePermissions)
                && (!compositeDisposable.isRunning() || MemoryDumper.INSTANCE.isEnabled())) {
            initEditing();
            startLoading();
        }
        updateConsultation(true);
        // With the default GONE (8) this hides the panel; only VISIBLE (0) shows it.
        setPanelVisible(panelVisibility == 0);
        if (useDownloadTemplate) {
            // takeUseTemplate may return null, in which case nothing is opened and the flag stays
            // as it is.
            DownloadUseUtils.UseTemplate template = DownloadUseUtils.takeUseTemplate(this);
            if (template != null) {
                openFeature(template.makeupMode, template.beautyMode, ItemSubType.NONE);
            }
        }
        Log.debug(TAG, "onResume end");
        ConsultationManager.INSTANCE.refresh();
    }

    /**
     * IS_SHOW_BACK_TO_CAMERA and IS_FROM_CAMERA are the keys onRestoreInstanceState reads back
     * into StatusManager; the remaining flags record editor state at save time.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (destroyed) {
            super.onSaveInstanceState(bundle);
            return;
        }
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("IS_SHOW_BACK_TO_CAMERA", StatusManager.getInstance().isShowBackToCamera());
        bundle.putBoolean("IS_NO_FACE", isNoFace);
        bundle.putBoolean("IS_FROM_CAMERA", StatusManager.getInstance().isIntentFromCamera());
        bundle.putBoolean("IS_EFFECT_FLATTENED", isEffectFlattened());
        bundle.putBoolean("HairCamMode", isHairCamMode());
        bundle.putBoolean("BEGIN_INITIALIZATION", beginInitialization);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug(TAG, "onStart end");
    }

    // On Android 10 the editing is started once the activity becomes the top resumed one
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        // Unlike the other overrides, this method has no destroyed check. It can fire again
        // whenever the activity regains top-resumed state, so repeated starts are held back only
        // by the compositeDisposable and memory dumper test.
        if (isTopResumed && Build.VERSION.SDK_INT == 29 && !SplashActivity.isRunning() && PermissionUtils.hasPermissions(this, storagePermissions)
                && (!compositeDisposable.isRunning() || MemoryDumper.INSTANCE.isEnabled())) {
            initEditing();
            startLoading();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.debug(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        Log.debug(TAG, "onWindowFocusChanged end");
    }

    /**
     * The TRY_MAKEUP_COLLECTION extra is parsed as a Uri whose guid, LkGuid and DlUrl query
     * parameters choose the path. For example, "?LkGuid=a&DlUrl=b" with no guid takes the look
     * path, while "?guid=x" takes the purchase path.
     */
    public final void handleCollectionIntent(Intent intent, boolean fromNewIntent) {
        if (intent.getExtras() == null) {
            return;
        }
        ProgressHandle progress = showProgress();
        Uri uri = Uri.parse(intent.getStringExtra("TRY_MAKEUP_COLLECTION"));
        String guid = uri.getQueryParameter("guid");
        String lookGuid = uri.getQueryParameter("LkGuid");
        String downloadUrl = uri.getQueryParameter("DlUrl");
        if (StringUtils2.isEmpty(guid)) {
            // The look path needs both LkGuid and DlUrl. Without them, the progress handle is
            // closed here, because no subscription will be created to close it.
            if (StringUtils2.isEmpty(lookGuid) || StringUtils2.isEmpty(downloadUrl)) {
                progress.close();
                return;
            }
            // The look is queried and prepared before onLookReady; guid is empty on this path but
            // is still passed through, and progress::close is part of the chain.
            addSubscription(PanelDataCenter.queryLook(lookGuid).d0(look -> prepareLook(lookGuid, downloadUrl, look)).C0()
                    .Q(zt.a_2.c()).s(progress::close)
                    .c0(result -> onLookReady(lookGuid, guid, fromNewIntent, result), e -> onLoadError(e)));
        } else {
            // An empty LkGuid becomes null for the purchase check, but resolveCollection still
            // receives the raw value.
            String lookGuidOrNull = !StringUtils2.isEmpty(lookGuid) ? lookGuid : null;
            addSubscription(PurchaseChecker.isPurchased(guid, lookGuidOrNull)
                    .B(purchased -> resolveCollection(lookGuid, guid, purchased)).Q(zt.a_2.c()).s(progress::close)
                    .c0(result -> onCollectionReady(guid, fromNewIntent, result), e -> onLoadError(e)));
        }
    }

    /**
     * Does nothing when there are no extras; missing values default to "".
     */
    public final void handleTemplateIntent(Intent intent, boolean fromNewIntent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The lowercase key wins. If "guid" is absent or empty, the value is read from "Guid", so
        // extras {Guid: "abc"} give guid "abc".
        String guid = extras.getString(TextUtils.isEmpty(extras.getString("guid", "")) ? "Guid" : "guid", "");
        String downloadUrl = extras.getString("downloadurl", "");
        String version = extras.getString("version", "");
        ProgressHandle progress = showProgress();
        if (LookPrefs.hasTemplateExtra(intent) && !TextUtils.isEmpty(guid)) {
            LookPrefs.saveTemplateGuid(guid);
        }
        // Editing state is reset before needsReload is evaluated, so the reload decision reflects
        // the reset state.
        resetEditingState();
        boolean reload = needsReload();
        // preloadTemplate and loadTemplate receive the same reload flag and share one
        // subscription; onTemplateReady gets that flag and the guid once both have run.
        addSubscription(xt.a_2.G(preloadTemplate(reload), loadTemplate(guid, downloadUrl, version, reload)).R(uu.a_2.c()).J(zt.a_2.c()).r(progress::close)
                .P(() -> onTemplateReady(reload, guid, fromNewIntent), e -> onLoadError(e)));
    }

    /**
     * Both SkuType and SkuGuid must be non-empty. Otherwise nothing happens: no reset and no
     * progress handle. Item and subitem guids are optional and default to "".
     */
    public final void handleSkuIntent(Intent intent, boolean fromNewIntent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String skuType = extras.getString("SkuType", "");
        String skuGuid = extras.getString("SkuGuid", "");
        if (!skuType.isEmpty() && !skuGuid.isEmpty()) {
            resetEditingState();
            ProgressHandle progress = showProgress();
            String itemGuid = extras.getString("SkuItemGuid", "");
            String subitemGuid = extras.getString("SkuSubitemGuid", "");
            // The SKU is fetched by guid and converted to metadata, which applySku then receives
            // together with the type, item guids and the fromNewIntent flag.
            addSubscription(SkuManager.getInstance().getSku(skuGuid).v0(sku -> toSkuMetadata(sku)).y0(zt.a_2.c()).I(progress::close)
                    .G0(metadata -> applySku(skuType, itemGuid, subitemGuid, skuGuid, fromNewIntent, metadata), e -> onLoadError(e)));
        }
    }

    /**
     * Ignored after destruction; otherwise the ad controller reloads for the next ad.
     */
    @Override
    public void onAdFinished() {
        if (destroyed) {
            return;
        }
        adController.reload();
    }

    /**
     * Clears the saving-page, save and result-page event state so each editing entry starts fresh,
     * taking its source from the launching intent.
     */
    public final void resetSavingEvents() {
        YMKSavingPageEvent.reset();

        final Intent intent = getIntent();

        final boolean shouldLogSavingPage = false;
        YMKSavingPageEvent.setShouldLog(shouldLogSavingPage);

        YMKSavingPageEvent.Source.setFromIntent(intent);

        String sourceClassName = intent.getStringExtra("SourceClassName");
        // The result-page source becomes DEEP_LINK only when the intent's SourceClassName equals
        // the saving-page Source class name exactly; a missing extra does not match.
        if (YMKSavingPageEvent.Source.class.getName().equals(sourceClassName)) {
            YMKResultPageEvent.setSource(YMKResultPageEvent.Source.DEEP_LINK);
        }

        YMKSavingPageEvent.setHasSaved(false);
        YMKSavingPageEvent.setHasShared(false);
        YMKSaveEvent.setSaved(false);
        // Apply-event data is kept when the source is LIVE_CAM, so that attribution survives into
        // this editor; every other source is cleared.
        if(YMKApplyBaseEvent.getSource() != YMKApplyBaseEvent.Source.LIVE_CAM) {
            YMKApplyBaseEvent.clear();
        }
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.FEATURE_ROOM);
    }

    /**
     * Returns an already-cancelled future when there is no viewer. Both futures are taken from the
     * options object before viewer.loadBuffer is called with that same object.
     */
    public ListenableFuture<ImageBufferWrapper> getImageForHistory(ImageSession imageSession,
            boolean highResolution, boolean waitForBlend, Runnable onBlended) {
        GLImageView viewer = getPanZoomViewer();
        if (viewer == null) {
            return Futures.immediateCancelledFuture();
        }
        ImageLoader.LoadOptions options = buildLoadOptions(imageSession, highResolution, true);
        Log.info(TAG, "Get image from session for save history");
        ListenableFuture future = loadImageBuffer(imageSession, options, false);
        if (waitForBlend) {
            Log.info(TAG, "Wait until image blended then save history");
            // Futures.allAsList keeps results in input order, which puts the loaded image at index
            // 0. It fails the combined future if either the load or the blend wait fails.
            future = zq.c_2.x(Futures.allAsList(future, options.awaitBlend(onBlended)))
                    .y(new Function<List<Object>, ImageBufferWrapper>() {
                // The first result is the loaded image; the second only signals the blend
                @Override
                @NullableDecl
                public ImageBufferWrapper apply(@NullableDecl List<Object> list) {
                    return (ImageBufferWrapper) list.get(0);
                }
            });
        }
        viewer.loadBuffer(ImageLoader.BufferName.curView, options);
        return future;
    }
}
