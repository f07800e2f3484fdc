/*
 * Drives the photo makeup editor: it loads an image from a share intent or a new URI, applies a
 * detected face to the editing engines, and saves edited state to a local, fine-tune or global
 * session. Toolbars, dialogs and the preview are turned on and off in response to StatusManager
 * callbacks and to dialogs closing. Intent extras decide which entry flow applies (look, SKU, NFT
 * or share). Shared singletons (StatusManager, ViewEngine, BeautifierEditCenter, VenusHelper,
 * Stylist, MakeupStateManager) carry the image and makeup state, so restore and save steps must
 * use the session of the current image id.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.restart.RestartService;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import common.ActivityUtils;
import common.StringChecks;
import common.StringUtils2;
import app.core.CloseableHolder;
import core.ConsultationSession;
import editor.EditorController;
import face.FaceInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.BeautyModeDialog;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.FineTuneToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import futures.FluentTask;
import futures.FutureCallbacks;
import app.helpers.FeatureFlags;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import makeup.MakeupStateManager;
import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import panel.EditPanel;
import subscription.SubscribeDialog;
import tracking.LookTracker;
import util.AppSchedulers;
import util.IntentHelper;
import widget.BarrierView;
import widget.TintableImageView;
import widget.dialogs.AlertDialog;
import widget.dialogs.BusyIndicatorDialog;

/**
 * Registers for image id, viewer, mirror, beauty mode and session callbacks from StatusManager,
 * and also acts as the EditorController for panels.
 */
@UiThread
public class EditViewActivity extends BaseFragmentActivity implements
        StatusManager.ImageIdChangeListener, StatusManager.ViewerStateListener, StatusManager.MirrorStateListener,
        StatusManager.BeautyModeListener, StatusManager.SessionStateListener, ActivityCallbacks.Listener, EditorController {
    public boolean compareMode;
    public FPSampleController fpSampleController;
    public Map<View, Integer> savedViewVisibility;
    public BeautyMode beautyMode;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public BarrierView barrierView;
    public ConsultationSession consultationSession;
    public LoadingController loadingController;
    public FineTuneToolBar fineTuneToolBar;
    public boolean applyMakeupOnLaunch;
    public ThreadPoolExecutor executor;
    /**
     * Once set, onMirrorStateChanged ignores callbacks, so late events no longer touch the
     * preview.
     */
    public boolean destroyed;
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public View actionView;
    public View undoButton;
    public View redoButton;
    /**
     * Set by handleSendIntent once a shared image URI is accepted and its import has started.
     */
    public boolean deepLinkPending;
    public boolean uiLocked;
    /**
     * Gates restoreEditorState; while false, that method does nothing.
     */
    public boolean needRestoreEditorState;
    public TextView collectionTextView;
    public boolean isActive = false;
    /**
     * Holds dialogs through WeakReference, so tracking them here does not keep a closed dialog
     * from being garbage collected.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    public int cachedX = 4;
    public final Collection<ImageStateListener> listeners = new ArrayList<>();
    public int panelVisibility = 8;
    /**
     * Starts as a no-op Runnable rather than null, so it can be run without a null check.
     */
    public Runnable pendingAction = Runnables.doNothing();
    /**
     * applyFace stores its busy indicator in this object and closes the pending detection held
     * here.
     */
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();

    public void showBeautyModeDialog(boolean force) {
        TopToolBar toolbar = topToolbar;
        boolean modeButtonChecked = toolbar != null && toolbar.isModeButtonChecked();
        BeautyMode previousMode = MakeupStateManager.INSTANCE.getBeautyMode();
        // A one-element array lets the anonymous mode listener record the user's choice, which the
        // dismiss listener later compares with previousMode.
        BeautyMode[] selectedMode = {previousMode};
        BeautyModeDialog.OnModeSelectedListener modeListener = new BeautyModeDialog.OnModeSelectedListener() {
            @Override
            public void onModeSelected(BeautyMode mode) {
                selectedMode[0] = mode;
            }
        };
        // Records the mode button's checked state at the moment the dialog opens, before the
        // dialog can change it.
        boolean restoreModeButton = modeButtonChecked;
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Controls are re-enabled on every dismiss, whether or not a mode was picked.
                EditViewActivity.setControlsEnabled(true);
                EditViewActivity.onBeautyModeDialogClosed();
                // Re-check the mode button only when the dialog left the mode unchanged
                if (restoreModeButton && previousMode == selectedMode[0] && EditViewActivity.topToolbarOf(EditViewActivity.this) != null) {
                    EditViewActivity.topToolbarOf(EditViewActivity.this).checkModeButton();
                    android.util.Log.d("I am here ..EditViewActivity$f0...", "I am here ..EditViewActivity$f0...");
                }
            }
        };
        // The makeup state is read once and passed to both the mask check and
        // openBeautyModeDialog, so both act on the same state.
        MakeupState state = MakeupStateManager.currentState();
        EditViewActivity activity = this;
        addDisposable(xt.u_2.G(() -> activity.isMaskNeeded(state)).e0(AppSchedulers.BACKGROUND).Q(zt.a_2.c())
                .c0(maskNeeded -> activity.openBeautyModeDialog(state, listener, modeListener, maskNeeded), jr.b_2.a));
    }

    /**
     * Storing the URI in the activity's intent means later getIntent() reads see the new image. An
     * existing menu toolbar reloads the image, and when there is none the menu is built instead.
     */
    public final void loadNewImage(Uri uri) {
        setIntent(IntentHelper.withImageUri(getIntent(), uri));
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        if (toolbar != null) {
            toolbar.reloadImage();
        } else {
            showMakeupMenu();
        }
    }

    /**
     * True only for ACTION_SEND intents that also carry an EXTRA_STREAM extra. Intents with no
     * extras fail here before the key lookup.
     */
    public final boolean isSendIntent() {
        Intent intent = getIntent();
        BaseBundle extras = intent.getExtras();
        return "android.intent.action.SEND".equals(intent.getAction()) && extras != null
                && extras.containsKey("android.intent.extra.STREAM");
    }

    /**
     * A null tint falls back to the half-transparent color selector. The tint goes to the beauty
     * icon and, when one is active, to the current panel's icon as well.
     */
    public final void setBeautyIconTint(ColorStateList tint) {
        EditPanel panel = getActivePanel();
        if (tint == null) {
            tint = ColorStateList.valueOf(getResources()
                    .getColor(R.color.color_selector_half_transparent));
        }
        beautyImageView.setColorFilter(tint);
        if (panel != null) {
            panel.setIconTint(tint);
        }
    }

    public final void showErrorDialog(Throwable error) {
        // A template that is too old leads to the update dialog instead of a generic error. Any
        // other error shows its message in a dialog that cannot be cancelled, so only OK closes
        // it, and OK shows the bottom toolbar again.
        if (error instanceof YMKNetworkAPI.TemplateVersionTooLowException) {
            showTemplateUpdateDialog();
        } else {
            new AlertDialog.Builder(this).withoutTitle()
                    .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditViewActivity.setBottomToolbarVisible(EditViewActivity.this, true);
                        }
                    })
                    .setMessage(FeatureFlags.getErrorMessage(error))
                    .show()
                    .setCancelable(false);
        }
    }

    /**
     * Uses the menu toolbar when it exists and otherwise falls back to showAnimationRoom. The URI
     * argument is not read here.
     */
    public final void reloadFromUri(Uri uri) {
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        if (toolbar != null) {
            toolbar.refreshImage();
        } else {
            showAnimationRoom();
        }
    }

    /**
     * Restores in this order: the image buffer goes into ViewEngine, then the makeup values into
     * BeautifierEditCenter, then VenusHelper is reset, then StatusManager gets the saved state
     * info back. All of it comes from the session manager of the current image id.
     */
    public final void restoreEditorState() {
        if (needRestoreEditorState) {
            StatusManager manager = StatusManager.getInstance();
            SessionManager sessionManager = manager.getSessionManager(manager.getCurrentImageId());
            SessionState state = sessionManager.getCurrentState();
            // With no session state nothing can be restored, so the error is logged, the app is
            // restarted with a generic error message, and the method returns before any engine is
            // touched.
            if (state == null) {
                Log.e("EditViewActivity", "restoreEditorState::SessionState is null.",
                        new NullPointerException("SessionManager: {" + sessionManager + "}"));
                RestartService.restartApp(getApplicationContext(), R.string.more_error);
                return;
            }
            ImageBufferWrapper wrapper = state.getImageBuffer();
            // A missing buffer is only logged. The rest of the restore still runs, and ViewEngine
            // keeps whatever source buffer it had before.
            if (wrapper != null) {
                ViewEngine.getInstance().setSourceBuffer(manager.getCurrentImageId(), wrapper);
            } else {
                Log.e("EditViewActivity", "restoreEditorState::ImageBufferWrapper is null.",
                        new NullPointerException("SessionManager: {" + sessionManager + "}, SessionState: {" + state + "}"));
            }
            BeautifierEditCenter.getInstance().restoreState(sessionManager.getCurrentStateInfo().getMakeupData().getValues(), true);
            VenusHelper.reset();
            manager.restoreStateInfo(state.getStateInfo());
        }
    }

    /**
     * The saving-page event is marked as entered before the save starts. SaveCallback receives the
     * outcome for this activity.
     */
    public final void startSavingPage() {
        YMKSavingPageEvent.setEntered(true);
        MakeupStateManager.INSTANCE.save(new SaveCallback(this));
    }

    /**
     * True only when the "Type" extra equals "Look". A missing extra reads as "", and a null
     * intent or extras gives false.
     */
    public final boolean isLookIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return "Look".equals(intent.getExtras().getString("Type", ""));
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so leaving it always goes through OK and exitToLauncher.
     */
    public final void showErrorMessage(@StringRes int messageRes) {
        new AlertDialog.Builder(this).withoutTitle().setMessage(messageRes)
                .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditViewActivity.this.exitToLauncher();
                    }
                })
                .show()
                .setCancelable(false);
    }

    /**
     * While the image is mirrored the preview stops taking touches, and it becomes interactive
     * again when mirroring ends.
     */
    @Override
    public void onMirrorStateChanged(boolean isMirrored) {
        if (destroyed) {
            return;
        }
        setPreviewInteractive(!isMirrored);
    }

    /**
     * Any non-empty "TRY_NFT" extra counts as an NFT entry. Missing or empty values give false.
     */
    public final boolean isNftIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return !TextUtils.isEmpty(intent.getExtras().getString("TRY_NFT", ""));
        }
        return false;
    }

    /**
     * Runs on a worker thread because it encodes and writes a full-size JPEG. The folder is
     * created when missing. The file name embeds the current time in milliseconds, for example
     * folder + "/temp_history_1700000000000_custom_image.jpg", so each call writes a new file.
     */
    @WorkerThread
    public final void saveCustomBackground(long imageId) {
        try {
            String folder = DownloadFolderHelper.getFolder(NetworkManager.getBackgroundCategory());
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = folder + "/temp_history_" + System.currentTimeMillis() + "_custom_image.jpg";
            // A scale of 1.0 asks for the image at full size. A null result skips the write and
            // leaves the stored background path as it was.
            ImageBufferWrapper wrapper = ViewEngine.getInstance().getImage(imageId, 1.0, null);
            if (wrapper != null) {
                Bitmap bitmap = Bitmaps.createBitmap((int) wrapper.getWidth(), (int) wrapper.getHeight(), Bitmap.Config.ARGB_8888);
                wrapper.copyToBitmap(bitmap);
                // The stream is closed by try-with-resources even if compression throws. The JPEG
                // is written at quality 100.
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
                // The preference is updated only after the file write has finished. Any throwable
                // before this point is logged and swallowed, so the old path stays in place.
                PreferenceHelper.setCustomBackgroundPath(path);
            }
        } catch (Throwable e) {
            Log.e("EditViewActivity", "save custom background wrong", e);
        }
    }

    /**
     * A message is set only when it is non-empty. Subscribe clicks are passed on with the source
     * tag, and closing the dialog runs onClose.
     */
    public void showSubscribeDialog(@Nullable Runnable onClose, String source, @Nullable String message) {
        SubscribeDialog dialog = new SubscribeDialog(this);
        if (!StringChecks.isEmpty(message)) {
            dialog.setMessage(message);
        }
        EditViewActivity activity = this;
        dialog.setSubscribeListener(view -> activity.onSubscribeClick(source, view));
        dialog.setCloseListener(view -> closeAndRun(onClose, view));
        if (IAPUtils.isIapEnabled()) {
            dialog.setSubscribeText(StringUtils2.getString(R.string.iap_subscribe_now));
        }
    }

    /**
     * Checks in order: with no current mode and a default makeup state the answer is FALSE.
     * Otherwise it is TRUE if any selected mode other than the current one uses a premium feature.
     * If the look is not free, its IAP info is fetched on the background scheduler and checked
     * against the current mode. In all other cases the answer is FALSE.
     */
    public xt.u_2<Boolean> checkPremiumPurchase() {
        BeautyMode mode = StatusManager.getInstance().getCurrentBeautyMode();
        MakeupState state = MakeupStateManager.currentState();
        if (mode == BeautyMode.UNDEFINED && isDefaultState(state)) {
            return xt.u_2.K(Boolean.FALSE);
        }
        for (BeautyMode selectedMode : getSelectedModes()) {
            if (!isSameMode(mode, selectedMode) && isPremiumModeUsed(state, selectedMode)) {
                return xt.u_2.K(Boolean.TRUE);
            }
        }
        if (!isLookFree(state)) {
            EditViewActivity activity = this;
            return xt.u_2.G(() -> getLookIapInfo(state)).e0(AppSchedulers.BACKGROUND)
                    .L(iapInfo -> activity.checkLookPurchase(mode, iapInfo));
        }
        return xt.u_2.K(Boolean.FALSE);
    }

    /**
     * Defaults to false when the extra is absent.
     */
    public final boolean shouldSwapSettingsWhenMirrorDisabled() {
        return getIntent().getBooleanExtra("swap_settings_when_mirror_mode_disabled", false);
    }

    /**
     * Both toolbars are updated with the same enabled flag, and false is always passed as the
     * second argument.
     */
    public void setToolbarsEnabled(boolean enabled) {
        updateTopToolbar(enabled, false);
        updateBottomToolbar(enabled, false);
    }

    /**
     * Because && binds tighter than ||, the effect-setting null check and isPremium form a single
     * clause. The result is true if any of the four reshape-type modes has used its free trial, or
     * if a premium effect setting is present.
     */
    public final boolean hasFreeTrialReshape() {
        return PremiumFeatureFreeTrialUtils.isFreeTrialUsed(MakeupStateManager.currentState(), BeautyMode.FACE_RESHAPE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(MakeupStateManager.currentState(), BeautyMode.EYE_SIZE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(MakeupStateManager.currentState(), BeautyMode.NOSE_SIZE, false)
                || PremiumFeatureFreeTrialUtils.isFreeTrialUsed(MakeupStateManager.currentState(), BeautyMode.LIP_SIZE, false)
                || MakeupStateManager.currentState().getEffectSetting() != null
                && MakeupStateManager.currentState().getEffectSetting().isPremium();
    }

    @RequiresPermission
    public final void handleSendIntent() {
        Intent intent = getIntent();
        // The string "activity" is the value of Context.ACTIVITY_SERVICE. The recent-task lookup
        // only logs the package of the second most recent task and does not affect what happens
        // next.
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        if (activityManager != null) {
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(10, 0);
            if (recentTasks != null && recentTasks.size() > 1) {
                ComponentName component = recentTasks.get(1).baseIntent.getComponent();
                if (component != null) {
                    Log.d("EditViewActivity", "packageName=" + component.getPackageName());
                }
            }
        }
        Uri imageUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        // Uri.EMPTY is treated like a missing URI. Both cases end in showDecodeFailure.
        if (imageUri != null && !Uri.EMPTY.equals(imageUri)) {
            Log.i("EditViewActivity", "intent imageUri path = " + imageUri.getPath(), new NotAnError());
            deepLinkPending = true;
            EditViewActivity activity = this;
            // The path is resolved from the URI and then the image is imported, with the executor
            // passed in as the scheduler. The resulting session id goes to onIntentImageLoaded,
            // and any failure goes to onIntentImageLoadFailed.
            addDisposable(xt.u_2.G(() -> resolveImagePath(imageUri)).B(path -> importImage(imageUri, path))
                    .e0(uu.a_2.b(executor)).Q(zt.a_2.c())
                    .c0(sessionId -> activity.onIntentImageLoaded(sessionId), error -> activity.onIntentImageLoadFailed(error)));
            return;
        }
        showDecodeFailure();
    }

    public void showCollectionInfo(String info) {
        // The stub is inflated only on the first call. After inflation a ViewStub leaves the view
        // hierarchy, so the TextView is cached and later calls skip the stub lookup.
        if (collectionTextView == null) {
            ((ViewStub) findViewById(R.id.makeup_collection_info_stub)).setVisibility(0);
            collectionTextView = (TextView) findViewById(R.id.collectionText);
        }
        TextView textView = collectionTextView;
        // findViewById can return null if the inflated layout lacks the view, in which case the
        // text is silently not set.
        if (textView != null) {
            textView.setText(info);
        }
    }

    /**
     * Makes this face the current face and the only face in StatusManager. Applying is turned off
     * in BeautifierEditCenter before the face geometry, attributes and gender are pushed to it.
     */
    public final void applyFace(@NonNull FaceInfo face) {
        StatusManager.getInstance().setCurrentFace(face);
        StatusManager.getInstance().setFaces(Collections.singletonList(face));
        BeautifierEditCenter.getInstance().setApplyEnabled(false);
        BeautifierEditCenter.getInstance().setFace(face.getRect(), face.getPoints(), face.getAttributes(), face.getIndex(),
                face.getDetail().getGender());
        // The Venus face cache and face info are cleared so later rendering does not use data from
        // an earlier face.
        VenusHelper.getInstance().clearFaceCache();
        VenusHelper.getInstance().resetFaceInfo();
        Stylist.getInstance().setGender(face.getDetail().getGender(), false);
        Stylist.getInstance().setSkinColor(face.getDetail().getSkinTone().getColor());
        Stylist.getInstance().setImageSize(face.getDetail().getWidth(), face.getDetail().getHeight());
        // The busy indicator is shown with no delay. Its holder is kept in faceDetectionSetup, and
        // the pending detection there is then closed.
        CloseableHolder busyIndicator = showBusyIndicator(0L, BusyIndicatorDialog.Text.NO_CHANGE.stringResId);
        faceDetectionSetup.busyIndicatorHolder.set(busyIndicator);
        faceDetectionSetup.pendingDetection.close();
        // Stylist, look tracking and consultation state are refreshed before the edit view is
        // redrawn, so the redraw uses the new face.
        Stylist.invalidate();
        LookTracker.reset();
        ConsultationModeUnit.refresh();
        refreshEditView(true, false);
    }

    /**
     * True when the "SkuType" extra is non-empty. A null intent, missing extras or an empty value
     * gives false.
     */
    public final boolean isSkuIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            return !TextUtils.isEmpty(intent.getExtras().getString("SkuType", ""));
        }
        return false;
    }

    /**
     * Returns false while the fine-tune toolbar has not been created.
     */
    public boolean isFineTuneShowing() {
        FineTuneToolBar bar = fineTuneToolBar;
        if (bar != null) {
            return bar.isShowing();
        }
        return false;
    }

    public ListenableFuture<ImageStateInfo> saveImageState(boolean fineTune, boolean toLocalSession, ImageStateInfo.SaveOption saveOption,
            ColorDistanceUnit.ColorGroup group, boolean forceSave, ListenableFuture<ImageBufferWrapper> future,
            SessionManager.RemoveType type) {
        // A null state info makes the method return a failed future holding a NullPointerException
        // instead of throwing.
        ImageStateInfo info = createImageStateInfo(fineTune, saveOption);
        if (info == null) {
            return Futures.immediateFailedFuture(new NullPointerException("global state info is null"));
        }
        applyImageStateInfo(info);
        // When both toLocalSession and fineTune are true, the local session wins. Each of these
        // two paths returns a SettableFuture that its callback completes once the image buffer
        // future is done.
        if (toLocalSession) {
            Log.v("EditViewActivity", "should save to local session");
            SettableFuture<ImageStateInfo> result = SettableFuture.create();
            FutureCallbacks.addCallback(future, new LocalSessionSaveCallback(this, info, result));
            return result;
        }
        if (fineTune) {
            Log.v("EditViewActivity", "should save to finetune session");
            SettableFuture<ImageStateInfo> result = SettableFuture.create();
            FutureCallbacks.addCallback(future, new FineTuneSessionSaveCallback(this, info, result));
            return result;
        }
        Log.v("EditViewActivity", "should save to global session");
        // The free-trial save items are collected now, on the calling thread, so they reflect the
        // makeup state at call time, not the state when the buffer future completes.
        MakeupState makeupState = StatusManager.getInstance().getCurrentMakeupState();
        List list = new ArrayList<>();
        if (makeupState != null) {
            for (BeautyMode mode : PremiumFeatureFreeTrialUtils.getTrialModes()) {
                if (PremiumFeatureFreeTrialUtils.isFreeTrialUsed(makeupState, mode, isModeApplied(mode))) {
                    list.add(PremiumFeatureFreeTrialUtils.getTrialItem(makeupState, mode, null).toSaveItem());
                }
            }
        }
        EditViewActivity activity = this;
        // After the buffer future completes, saveToGlobalSession runs with the collected items.
        // The image-saved notification is then sent on the main thread, and the saved info is
        // passed through unchanged.
        return FluentTask.from(future).thenAsync(wrapper -> activity.saveToGlobalSession(list, info, group, forceSave, type, wrapper))
                .then(new Function<ImageStateInfo, ImageStateInfo>() {
                    @Override
                    @NullableDecl
                    public ImageStateInfo apply(@NullableDecl ImageStateInfo info) {
                        StatusManager.getInstance().notifyImageSaved();
                        return info;
                    }
                }, CallingThread.MAIN);
    }

    public void showLooksToolbar() {
        makeupLooksToolbar.setBarVisibility(0);
        setMakeupLooksEnabled(true);
    }

    /**
     * Does nothing once the activity is no longer alive. When started from another app it only
     * finishes, without releasing the listener or opening the launcher. Otherwise the
     * StatusManager listener is released before the launcher activity is started.
     */
    public void exitToLauncher() {
        if (ActivityUtils.isAlive(this)) {
            if (!isStartedFromOtherApp()) {
                StatusManager.getInstance().releaseListener(this);
                startActivity(new Intent(this, LauncherActivity.class));
            }
            finish();
        }
    }

    public void hideBarrierView() {
        View view = barrierView;
        if (view != null) {
            // 8 is View.GONE, so the barrier takes no layout space while hidden. A null barrier
            // view is skipped.
            view.setVisibility(8);
        }
    }
}
