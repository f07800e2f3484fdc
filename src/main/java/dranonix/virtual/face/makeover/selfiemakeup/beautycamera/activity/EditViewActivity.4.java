/*
 * Runs the photo makeup editor screen and reacts to face, makeup, image, session and mode events
 * from StatusManager. The back key is handled in a fixed order: open overlay fragments first, then
 * guards, toolbars and popups, and last a leave confirmation when the session is dirty.
 * navigateBack builds the intent for the next screen. A failed face detection opens a dialog that
 * leads to manual face placement, which either rescans the face or goes back. Notice-promo deep
 * links are checked against the app scheme, the action host and the first path segment, then sent
 * by their second segment to a feature page or a makeup mode. Public fields such as busy,
 * hasPendingSave, destroyed and the toolbar references hold the state shared by these paths.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.beautycircle.utility.CallbackWrapper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youperfect.widgetpool.panel.bodytunerpanel.BodyTunerSingleLayerPanel;
import com.google.common.collect.ImmutableList;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import facedata.FaceRect;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.SourceEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKEditStayTimeEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.debug.MemoryDumper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.concealerview.ConcealerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.ManualAdjustDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import app.helpers.FeatureFlags;
import helpers.StringFormatter;

import imaging.ImageSaver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import login.LoginFlow;

import app.pellalia.LookInformationFragment;

import org.jetbrains.annotations.NotNull;

import app.ui.ActivityHelper;
import app.ui.AnimatedEffectFragment;
import app.ui.BodyTunerFragment;

import app.editing.session.EditingSessionPanel;

import removal.RemovalPanelFragment;

import rxutils.ErrorHandler;
import rxutils.ObservableHelper;

import session.SessionListener;

import state.MakeupStateManager;

import toolbar.ToolbarController;

import trial.TrialDialog;
import trial.TrialDialogFactory;

import app.core.CloseableHolder;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.DimenUtils;

import widget.BarrierView;
import widget.dialogs.AlertDialog;

/**
 * Marked to run on the UI thread, so the fragment transactions, dialogs and toolbar calls below
 * are made from that thread.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.FaceStatusListener,
        StatusManager.MakeupStatusListener,
        StatusManager.ImageStatusListener,
        StatusManager.SessionStatusListener,
        StatusManager.ModeStatusListener, ActivityCallbacks.Callback, SessionListener {

    public ConcealerView concealerView;

    /**
     * Set to true by handleNoFace when the no-face dialog is about to be shown.
     */
    public boolean busy;

    public boolean stateLocked;

    public Map<View, Integer> viewVisibilities;

    public BeautyMode currentBeautyMode;

    public boolean showReselectOption;

    public MakeupMenuBottomToolbar makeupMenuToolbar;

    public MakeupLooksBottomToolbar makeupLooksToolbar;

    public BarrierView barrierView;

    public EditController editController;

    public FineTuneToolBar fineTuneToolBar;

    public WatermarkToolbar watermarkToolbar;

    public boolean layoutReady;

    public ThreadPoolExecutor threadPoolExecutor;

    /**
     * Once true, handleBackPressed skips its own guards and hands the press to the base class
     * after the overlay fragments are handled.
     */
    public boolean destroyed;

    /**
     * Hidden by handleBackPressed just before it either asks to confirm leaving or leaves.
     */
    public TopToolBar topToolbar;

    public View mainView;

    public View secondaryView;

    /**
     * While true, back presses that get past the overlay fragments are ignored, so leaving cannot
     * start during a pending save.
     */
    public boolean hasPendingSave;

    public ImageView imageView;

    public ToolbarController toolbarController;

    public boolean bottomBarHidden;

    /**
     * Set to true when a notice-promo link applies the multicolour hair dye mode.
     */
    public boolean isActive = false;

    /**
     * Holds weak references so the list does not keep dismissed dialogs alive; dismissAllDialogs
     * dismisses the ones still reachable and then empties the list.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();

    /**
     * removeCallback changes this list while holding the activity's monitor.
     */
    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();

    /**
     * Starts as View.GONE.
     */
    public int panelVisibility = View.GONE;

    /**
     * An EnumMap keyed by BeautyMode, so it iterates in the enum's declared order.
     */
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);

    public final LoginFlow compositeDisposable = new LoginFlow();

    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();

    /**
     * A missing key reads as disabled in isFeatureEnabled; ConcurrentHashMap rejects null keys, so
     * a null feature id throws instead of returning false.
     */
    public final Map<String, Boolean> featureEnabledMap = new ConcurrentHashMap<>();

    /**
     * Passed to showLeaveConfirm and run only when the user picks the negative button; it may be
     * null.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Entries are kept in callbacks and removed through removeCallback.
     */
    public interface CompletionListener {
        void onComplete();
    }

    @Override
    public void handleBackPressed() {
        // Overlays close one per press in this order: animated effect, body tuner, removal panel,
        // then look information. Each match returns, so a single press never closes two layers.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog");
        if (fragment != null) {
            ((AnimatedEffectFragment) fragment).dismissEffect();
            // commitAllowingStateLoss lets the removal go through even after state has been saved,
            // at the cost that the removal may not survive a state restore.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

            resetToDefaultLook();
            return;
        }

        Fragment bodyTunerFragment = getSupportFragmentManager().findFragmentByTag("BodyTunerFragment");
        if (bodyTunerFragment != null) {
            ((BodyTunerFragment) bodyTunerFragment).dismissPanel();
            getSupportFragmentManager().beginTransaction().remove(bodyTunerFragment).commitAllowingStateLoss();

            // Closing the body tuner also resets the look, refreshes the panels, clears the static
            // BodyTunerSingleLayerPanel.currentTab and resets the menu, so no body tuner state is
            // left behind.
            resetToDefaultLook();
            refreshPanels();
            BodyTunerSingleLayerPanel.currentTab = "";
            resetMenu();
            return;
        }

        Fragment removalPanelFragment = getSupportFragmentManager().findFragmentByTag("RemovalPanel");
        if (removalPanelFragment instanceof RemovalPanelFragment) {
            RemovalPanelFragment frag = (RemovalPanelFragment) removalPanelFragment;
            // A removal panel that refuses to close swallows the press completely; nothing later
            // in this method runs.
            if (!frag.canDismiss()) {
                return;
            }
            frag.dismissPanel();
            return;
        }

        Fragment lookFragment = getSupportFragmentManager().findFragmentById(R.id.lookInformationLayout);
        if (lookFragment instanceof LookInformationFragment) {
            LookInformationFragment frag = (LookInformationFragment) lookFragment;
            // The look information fragment consumes the press only while it is showing; otherwise
            // handling falls through to the checks below.
            if (frag.isShowing()) {
                frag.hide();
                return;
            }
        }

        if (destroyed) {
            super.handleBackPressed();
            return;
        }

        // A pending save or a StatusManager that is not ready drops the press rather than delaying
        // it.
        if (hasPendingSave) {
            return;
        }

        if (!StatusManager.getInstance().isReady()) {
            return;
        }

        if (isFineTuneShown()) {
            fineTuneToolBar.hide();
            return;
        }

        // In watermark mode with its toolbar hidden, back reopens the toolbar instead of leaving.
        if (isWatermarkMode() && !watermarkToolbar.isShowing()) {
            watermarkToolbar.toggle();
            return;
        }

        if (dismissPopupIfShown()) {
            return;
        }

        TopToolBar toolbar = topToolbar;
        if (toolbar != null) {
            toolbar.setVisible(Boolean.FALSE);
        }

        long current = StatusManager.getInstance().getCurrentImageId();

        // Only a dirty session for the current image asks for confirmation; a clean one leaves at
        // once through navigateBack.
        if (StatusManager.getInstance().getSessionState(current).isDirty()) {
            showLeaveConfirm(null);
        } else {
            navigateBack();
        }
    }

    /**
     * Logs the back events and then either finishes or starts the next screen; it does nothing
     * when ActivityUtils.isValid rejects this activity.
     */
    public void navigateBack() {

        if (ActivityUtils.isValid(this)) {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.BACK).log();
            StringFormatter formatter = StringFormatter.getInstance();
            String text = formatter.format("%d");
            new YMKEditStayTimeEvent(YMKEditStayTimeEvent.Button.BACK, text).log();

            // When the save flow is not allowed or shouldFinishOnBack holds, the activity finishes
            // without starting any other screen.
            if (!isSaveFlowAllowed() || shouldFinishOnBack()) {
                ConsultationModeUnit.reset();
                finish();
                return;
            }


            // Under the feature toggle no intent is built here: loadNetworkApi, the holder's close
            // and setupCamera with ErrorHandler.instance are chained from xt.u_2.n, and nothing
            // past this branch runs.
            if (FeatureFlags.Toggle.isEnabled()) {
                CloseableHolder closeableHolder = createCloseable();

                xt.u_2.n(EditViewActivity::loadNetworkApi)
                        .e0(uu.a_2.c())
                        .s(closeableHolder::close)
                        .c0(this::setupCamera, ErrorHandler.instance);
            } else {
                Intent intent;

                // The destination is chosen in this order: launcher mode opens LauncherActivity;
                // library mode or a flattened effect opens CameraActivity; every other case goes
                // to LibraryPickerActivity.
                if (StatusManager.getInstance().isLauncherMode()) {
                    intent = new Intent(this, LauncherActivity.class);
                } else if (StatusManager.getInstance().isLibraryMode() || isEffectFlattened()) {
                    intent = new Intent(this, CameraActivity.class);
                    if (isHairCamMode()) {
                        intent.putExtra("HairCamMode", true);
                    }

                    // Camera intents copy the current extras only when the current intent carries
                    // an event, and the event is attached in all cases.
                    if (EventUnit.hasEventIntent(getIntent())) {
                        ActivityHelper.copyExtras(getIntent(), intent);
                    }
                    EventUnit.attachEvent(this, intent);
                } else {
                    // With a back target, the whole current intent is copied, keeping all its
                    // extras, then redirected to the picker and flagged is_back_from_edit.
                    if (hasBackTarget()) {
                        intent = new Intent(getIntent());
                        intent.putExtra("is_back_from_edit", true);
                        intent.setClass(this, LibraryPickerActivity.class);
                    } else {
                        // A fresh picker intent turns off download use, then forwards the
                        // downloaded template, the SKU try-it URL and the reopen flag from the
                        // current intent.
                        DownloadUseUtils.setDownloadEnabled(false);

                        intent = new Intent(this, LibraryPickerActivity.class);
                        intent.putExtra("LibraryPickerActivity_STATE", new LibraryPickerActivity.State("editView"));
                        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", DownloadUseUtils.getDownloadedTemplate(this));
                        intent.putExtra("EXTRA_KEY_SKU_TRY_IT_URL", getIntent().getSerializableExtra("EXTRA_KEY_SKU_TRY_IT_URL"));
                        final Intent in = getIntent();
                        if (in != null) {
                            intent.putExtra("SHOULD_REOPEN_LIBRARY_CAMERA", in.getBooleanExtra("SHOULD_REOPEN_LIBRARY_CAMERA", false));
                            if (in.getBooleanExtra("ShowZoomView", false)) {
                                intent.putExtra("ShowZoomView", true);
                                // The back-target extra uses a key read from a string resource and
                                // is added only when ShowZoomView is set and shouldBackToCamera
                                // holds.
                                if (shouldBackToCamera()) {
                                    intent.putExtra(getResources().getString(R.string.BACK_TARGET_CLASS), CameraActivity.class);
                                }
                            }
                        }
                    }
                }
                // Consultation state is reset before the next screen starts, just as on the
                // finish-only path above.
                ConsultationModeUnit.reset();
                startActivity(intent);
                finish();
            }
        }
    }

    public final void dismissAllDialogs() {
        // References whose dialog has already been collected are skipped, and the list is cleared
        // in every case.
        for (WeakReference<Dialog> weakDialog : openDialogs) {
            if (weakDialog.get() != null) {
                weakDialog.get().dismiss();
            }
        }
        openDialogs.clear();
    }

    public final String saveImageBuffer(long imageId, ImageBufferWrapper buffer) {
        // Only an id of -7 that PhotoQuality supports leads to a save; every other id returns an
        // empty string without touching the disk.
        if (-7L == imageId && PhotoQuality.isSupported(imageId)) {

            String saveDir = StatusManager.getSaveDirectory();
            File root = new File(saveDir);

            // mkdir creates only the final directory level, so the parent of the save directory
            // must already exist.
            if (!root.exists()) {
                root.mkdir();
            }

            return ImageSaver.save(buffer, saveDir);
        }
        return "";
    }

    public final boolean isLooksModeActive() {

        MakeupMode mode = StatusManager.getInstance().getMakeupMode();
        // Both LOOKS and NFT count as looks mode, but only when the looks toolbar reference is
        // set.
        return (mode == MakeupMode.LOOKS || mode == MakeupMode.NFT) && makeupLooksToolbar != null;
    }

    public final void showTrialDialog() {
        // The dialog's state comes from PreferenceHelper, and both listener choices only log.
        TrialDialog trialDialog = TrialDialogFactory.create(this, PreferenceHelper.getTrialState());
        trialDialog.setListener(new TrialDialog.Listener() {
            @Override
            public void onNoThanks() {
                Log.debug("EditViewActivity", "click no, thanks");
            }

            @Override
            public void onStartTrial() {
                Log.debug("EditViewActivity", "click start free trial");
            }
        });
        trialDialog.show();
        // The shown flag is stored right after show, whatever the user then picks.
        PreferenceHelper.setTrialShown(true);
    }

    @UiThread
    public xt.a_2 createUpdateObservable() {
        // Builds a chain from ObservableHelper.runOn over the pan-zoom viewer's renderer with
        // CallingThread.MAIN, attaches updateBViewer through s, and returns what J yields.
        return ObservableHelper.runOn(getPanZoomViewer().getRenderer(), CallingThread.MAIN)
                .s(() -> updateBViewer())
                .J();
    }

    @RequiresPermission
    public final void handleNoFace() {
        Log.warn("EditViewActivity_#141656", "handleNoFace", new NotAnError());

        this.busy = true;

        // Both face and makeup loaders are closed before the user is asked to place a face
        // manually.
        faceDetectionSetup.faceLoader.close();
        faceDetectionSetup.makeupLoader.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With the reselect option on, both dialog buttons get extra padding and the negative
        // button reads Reselect instead of Cancel.
        AlertDialog alertDialog = (showReselectOption
                ? builder.setButtonPadding(-2, 1, DimenUtils.toPixels(R.dimen.t12dp))
                        .setButtonPadding(-1, 1, DimenUtils.toPixels(R.dimen.t12dp))
                : builder)
          .withDefaults()
          .setMessage(R.string.no_face_warning_picker)
          .setPositiveButton(R.string.common_add_face, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::PositiveButton");

                  // Manual adjust is shown with 0 as its first argument; both of its cancel paths
                  // end in navigateBack.
                  EditViewActivity.this.showManualAdjust(
                    0,
                    dialog1 -> {

                        Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onCancel 1");

                        EditViewActivity.this.navigateBack();
                    },
                    new ManualAdjustDialog.ManualAdjustListener() {
                        @Override
                        public void onApply(FaceRect faceRect) {

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onApply");

                            StatusManager m = StatusManager.getInstance();
                            // The placed rectangle becomes the only face rect, and the current
                            // image's state info, when present, gets status -2.
                            StatusManager.getInstance().setFaceRects(Collections.singletonList(faceRect));
                            ImageStateInfo info = m.getImageStateInfo(StatusManager.getInstance().getCurrentImageId());
                            if (info != null) {
                                info.status = -2;
                            }

                            // A rectangle that FaceDataUnit rejects turns off manual face mode and
                            // the pending-save flag, then runs the full back handling again.
                            if (!FaceDataUnit.hasValidFace(faceRect.getRect())) {

                                Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onBackConfirmed");
                                EditViewActivity.setManualFaceMode(false);
                                EditViewActivity.setPendingSaveFlag(EditViewActivity.this, false);
                                EditViewActivity.this.handleBackPressed();
                                return;
                            }

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::scanFace");
                            // A valid rectangle starts a new face scan with the placed face.
                            EditViewActivity.this.scanFace();
                        }

                        @Override
                        public void onCancel() {

                            Log.debug("EditViewActivity_#141656", "handleNoFace::showManualAdjust::onCancel 2");

                            EditViewActivity.this.navigateBack();
                        }
                    });

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::showManualAdjust");
              }
          })
          .setNegativeButton(showReselectOption ? R.string.common_reselect : R.string.dialog_Cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                  Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::NegativeButton");

                  // cancel fires the OnCancelListener set below, so the negative button and a
                  // back-key dismissal both end in navigateBack.
                  dialog.cancel();
              }
          })
          .create();

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                Log.debug("EditViewActivity_#141656", "handleNoFace::AlertDialog::onCancel");

                EditViewActivity.this.navigateBack();
            }
        });

        alertDialog.show();
        // The source event records livecam or photopicker, depending on MakeupStateManager.
        new SourceEvent(MakeupStateManager.INSTANCE.isLiveCamera() ? "livecam" : "photopicker").log();

        Log.debug("EditViewActivity_#141656", "no face AlertDialog#show");
    }

    public void removeCallback(CompletionListener callback) {
        synchronized (this) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice stays
            // listed once.
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    public void showBarrier(View v, BarrierView.TouchListener listener) {
        // Does nothing without a barrier view; otherwise it clears the old target before setting
        // the new one and showing the barrier.
        if (barrierView != null) {
            barrierView.clear();
            barrierView.setTarget(v);
            barrierView.setOnBarrierTouchListener(listener);
            barrierView.setVisibility(View.VISIBLE);
        }
    }


    public final void handleNoticePromoDeeplink(@NotNull final String deeplinkUri) {


        Log.debug("EditViewActivity", "handleNoticePromoDeeplink(): deeplink = " + deeplinkUri);

        Uri uri;
        // A link that fails to parse is logged and ignored.
        try {
            uri = Uri.parse(deeplinkUri);
        } catch (Throwable t) {
            Log.error("EditViewActivity", "Uri.parse error. deeplink:" + deeplinkUri, t);
            return;
        }

        // A null scheme becomes an empty string, so the scheme check below fails normally instead
        // of throwing.
        String scheme = uri.getScheme() != null ? uri.getScheme() : "";
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();

        // The scheme, host and first path segment must all equal their resource strings, or the
        // link is ignored; a null host never matches.
        if (!TextUtils.equals(scheme, getString(R.string.appscheme)) ||
                !TextUtils.equals(host, getString(R.string.action)) ||
                CollectionUtils.isEmpty(pathSegments) ||
                !TextUtils.equals(pathSegments.get(0), getString(R.string.notice_promo))) {
            return;
        }

        // A link with only the first segment gets an empty section and falls through to the makeup
        // branch at the end.
        String section = pathSegments.size() > 1 ? pathSegments.get(1) : "";


        // Sections map in this order: the aiAging resource opens a page, crown_tab goes to
        // handleDeepLink, animation to applyIntentUri, and removal to reloadFromUri.
        if (TextUtils.equals(section, getString(R.string.aiAging))) {
            ActivityHelper.openPage(this);
        } else if (TextUtils.equals(section, "crown_tab")) {
            handleDeepLink(uri);
        } else if (section.equals("animation")) {
            applyIntentUri(uri);
        } else if (section.equals("removal")) {
            reloadFromUri(uri);
        } else {
            // Any other section is read as a makeup target. For example, a section that names a
            // beauty mode, with a subType query parameter, applies that mode and sub type on the
            // menu toolbar.
            MakeupMode ongoingBeautyMode = StatusManager.getInstance().getMakeupMode();
            String subType = uri.getQueryParameter("subType");
            BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(section);
            ItemSubType itemSubType = ItemSubType.of(beautyMode, subType);
            MakeupMode makeupMode = MakeupMode.fromName(section);

            // A section naming the looks mode switches the menu to looks only when looks is not
            // already active.
            if (makeupMode == MakeupMode.LOOKS && ongoingBeautyMode != makeupMode) {
                makeupMenuToolbar.selectMode(MakeupMode.LOOKS, BeautyMode.UNDEFINED);
            }

            // Before a single beauty mode is applied, any selected look is cleared when looks mode
            // is current.
            if (beautyMode != BeautyMode.UNDEFINED) {
                // Deselect template item if needed
                if (ongoingBeautyMode == MakeupMode.LOOKS) {
                    makeupLooksToolbar.clearSelection();
                }
                makeupMenuToolbar.applyMode(beautyMode.getMakeupMode(), beautyMode, itemSubType);
            } else {
                // The multicolour hair dye section is matched by name because it maps to no
                // BeautyMode; any other unmatched section does nothing.
                if (section.equals(getString(R.string.hair_dye_multicolor))) {
                    // Deselect template item if needed
                    if (ongoingBeautyMode == MakeupMode.LOOKS) {
                        makeupLooksToolbar.clearSelection();
                    }
                    isActive = true;
                    makeupMenuToolbar.applyMode(BeautyMode.HAIR_DYE.getMakeupMode(), BeautyMode.HAIR_DYE, itemSubType);
                }
            }

        }

    }

    public boolean isNftTabDisabled() {
        Intent intent = getIntent();
        // With no intent or no extras, the NFT tab counts as enabled.
        if (intent == null || intent.getExtras() == null) {
            return false;
        }

        return intent.getExtras().getBoolean("is_nft_tab_but_disabled", false);
    }


    public final void removeToolbarFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (toolbarController != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(toolbarController);
            // If commit throws, the exception is dropped and toolbarController keeps its value, so
            // a later call can try the removal again.
            try {
                transaction.commit();
                toolbarController = null;
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    public final void runWithLoginCheck(Runnable runnable) {
        // When MemoryDumper is enabled the runnable runs at once, with no login check.
        if (MemoryDumper.instance.isEnabled()) {
            runnable.run();
        }
        else {
            // After a login check, success and retry both run the runnable, while cancel finishes
            // the whole activity.
            compositeDisposable.requireLogin(this, new CallbackWrapper(this, new ActivityCallback() {
                @Override
                public void onSuccess() {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    EditViewActivity.this.finish();
                }

                @Override
                public void onRetry() {
                    runnable.run();
                }
            }));
        }
    }

    public final void showLeaveConfirm(CancelCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button always leaves through navigateBack; the negative button runs the
        // callback only when one was given.
        builder.withDefaults()
                .setNegativeButton(R.string.confirm_no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.confirm_leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EditViewActivity.this.navigateBack();
                    }
                })
                .setMessage(R.string.confirm_leave_page_description).show();
    }

    public final void handleNewIntent(Intent intent) {
        // Intents carrying IGNORE_ON_NEW_INTENT change nothing, not even the stored intent.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return;
        }

        bottomBarHidden = intent.getBooleanExtra("is_from_web_store", false);

        // The new intent is stored before the checks below, so the later calls that read getIntent
        // see it.
        setIntent(intent);

        if (isSendIntent()) {
            handleIncomingImage();
        }

        updateAssetAvailability();

        // After an in-app upgrade, the feature panel's busy state is reset, dialogs and share
        // fragments are closed, and fine-tune state is reset if that toolbar is showing.
        if (checkIapUpgrade()) {
            EditingSessionPanel panel = getFeaturePanel();
            if (panel != null) {
                panel.resetBusy();
            }

            dismissAllDialogs();
            dismissFragments(ImmutableList.of("SharePageDialog", "SaveMyLookCollageShareDialog"));
            if (isFineTuneShown()) {
                fineTuneToolBar.resetState();
                resetFineTuneState();
            }
        }
    }

    public boolean isFeatureEnabled(String featureId) {
        // A missing entry returns false; a stored Boolean is unboxed only after the null check.
        Boolean enabled = featureEnabledMap.get(featureId);
        return enabled != null && enabled;
    }
}
