/*
 * Activity behind the photo-editing screen: it reacts to StatusManager decode, image, state,
 * viewer and exit events, ad events and session-panel events, and it coordinates the toolbars, a
 * compare fragment, the edit canvas and several overlays. The methods share their views, flags and
 * per-BeautyMode state through public fields. compareMode, toolbarController and lastBitmap are
 * set by startCompareFragment and cleared by stopCompareFragment or clearCompareState. Face
 * switches, beautifier tasks and downloaded-template applies run through futures or Rx
 * subscriptions, and their results come back to the main thread. There they restore toolbars,
 * apply panel visibilities and notify completion listeners.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import editpanel.MakeupPanel;
import editpanel.SessionPanelListener;
import com.torletro.youcammakeup.jniproxy.UIFaceAlignmentData;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.io.IO;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;

import appcontext.AppContextProvider;
import app.background.BackgroundPanel;
import canvas.EditCanvas;
import common.ActivityUtils;
import common.CollectionHelper;
import common.InfoPanel;
import compare.CompareFragment;
import consumers.RxConsumer;
import editing.EditTracker;
import app.helpers.FeatureFlags;
import editing.PanelParams;
import errors.ErrorHandler;
import facedata.CategoryType;
import functional.Callbacks;
import futures.AsyncCallback;
import futures.Futures2;
import futures.TaskFuture;
import app.core.CloseableHolder;
import app.core.FavoriteButtonGroup;
import app.norvitix.LivePreviewWebViewFragment;
import promotion.CrossPromotion;
import schedulers.UiSchedulers;
import app.editing.session.EditingSessionPanel;
import streams.EventSubject;
import subscriptions.Subscription;
import templates.TemplateInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromotionEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceAlignmentRecorder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.background.BackgroundMaskView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.ReplaySubject;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import widget.BarrierView;
import widget.TintableImageView;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.DecodeListener,
        StatusManager.ImageIdListener, StatusManager.StateListener, StatusManager.ViewerListener,
        StatusManager.ExitListener, AdManager.Listener, SessionPanelListener {
    public BackgroundMaskView backgroundMaskView;
    public boolean bottomBarHidden;
    public boolean layoutReady;
    public Map<View, Integer> savedViewVisibility;
    public boolean faceSwitched;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public BarrierView barrierView;
    public EditCanvas editCanvas;
    public View contentView;
    public EventSubject<Object> completionSink;
    public PanelHolder panelHolder;
    public WatermarkToolbar watermarkToolbar;
    /**
     * Both compare-exit paths recycle this bitmap and set it to null, and each checks for null
     * first, so running both paths never recycles it twice.
     */
    public Bitmap lastBitmap;
    public FavoriteButtonGroup favoriteButtonGroup;
    public ColorStateList tintColors;
    /**
     * This one-shot request is consumed by resetToolbarState.
     */
    public boolean menuResetPending;
    public ThreadPoolExecutor executor;
    /**
     * onDecodeFailed checks this flag so that a decode failure arriving after destruction shows
     * nothing.
     */
    public boolean destroyed;
    public TopToolBar topToolBar;
    public TintableImageView beautyImageView;
    public View headerView;
    public View actionView;
    public ImageView previewImageView;
    public ImageView originalImageView;
    public ImageView iconImageView;
    /**
     * Holds the CompareFragment while compare mode is shown; startCompareFragment creates it, and
     * stopCompareFragment sets it to null only when the transaction call there does not throw.
     */
    public CompareFragment toolbarController;
    /**
     * When true, applyDownloadedTemplate skips recoverIfStateInvalid and goes straight to the
     * template query.
     */
    public boolean skipStateCheck;
    public boolean compareMode;
    /**
     * When true, initPendingSubject keeps the existing completionSink instead of creating a new
     * one.
     */
    public boolean hasCompletionSubject;
    public int selectedIndex;
    public TextView collectionTextView;
    public View loadingView;
    public LivePreviewWebViewFragment editController;
    public boolean started = false;
    /**
     * Dialogs are held through weak references, so this list does not by itself keep a dialog
     * reachable.
     */
    public final Collection<WeakReference<Dialog>> dialogs = new ArrayList<>();
    public int bottomVisibility = 4;
    public final ArrayList<CompletionListener> callbacks = new ArrayList<>();
    public int panelVisibility = 8;
    public boolean autoApply = true;
    /**
     * markBeautyMode only ever writes TRUE here, so a missing key, not FALSE, is what marks a mode
     * as unused.
     */
    public final Map<BeautyMode, Boolean> beautyModeEnabled = new EnumMap<>(BeautyMode.class);
    public final List<FaceChangeListener> faceChangeListeners = new ArrayList<>();
    /**
     * startCompareFragment assigns the compare-bitmap load subscription here, and
     * clearCompareState disposes it.
     */
    public Subscription compareDisposable = Disposables.a();
    /**
     * Holds per-mode state objects; getHairDyeBitmap reads the HAIR_DYE entry through getModeState
     * and casts it to FlagPair.
     */
    public final Map<BeautyMode, ModeState> beautyModeStates = new EnumMap<>(BeautyMode.class);

    /**
     * Immutable pair of flags stored as a ModeState; getHairDyeBitmap uses the first flag to
     * decide whether a hair-dye mask bitmap is returned.
     */
    public static final class FlagPair implements ModeState {
        public final boolean active;
        public final boolean active2;

        public FlagPair(boolean active, boolean active2) {
            this.active = active;
            this.active2 = active2;
        }

        /**
         * Static accessors take the pair as an argument and throw NullPointerException on null;
         * getHairDyeBitmap checks for null before it calls them.
         */
        public static boolean getActive(FlagPair state) {
            return state.active;
        }

        public static boolean getActive2(FlagPair state) {
            return state.active2;
        }
    }

    /**
     * Callback that receives a message string; instances are kept in faceChangeListeners through
     * addStringListener.
     */
    public interface FaceChangeListener {
        void onMessage(String message);
    }

    /**
     * Leaves compare mode. With no fragment manager it returns false and changes nothing. With no
     * compare fragment it returns false after only clearing compareMode. Otherwise it recycles
     * lastBitmap, releases and detaches the fragment, empties the compareView container, restores
     * preview interaction and updates the bottom toolbar, and it returns true even if the
     * transaction call threw.
     */
    public final boolean stopCompareFragment() {
        FragmentManager fmgr = this.getSupportFragmentManager();
        if (fmgr == null) {
            return false;
        }
        // compareMode is cleared before the fragment null check, so a call without a fragment
        // still ends compare mode.
        this.compareMode = false;
        if (this.toolbarController == null) {
            return false;
        }
        if (this.lastBitmap != null) {
            this.lastBitmap.recycle();
            this.lastBitmap = null;
        }
        FragmentTransaction transaction = fmgr.p();
        this.toolbarController.release();
        transaction.q(this.toolbarController);
        // Only a call that does not throw sets toolbarController to null; the exception is
        // swallowed and the view cleanup below still runs.
        try {
            transaction.i();
            this.toolbarController = null;
        } catch (Exception e) {
            // the compare fragment stays referenced when the commit is refused
        }
        ((FrameLayout) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.compareView))
                .removeAllViews();
        // startCompareFragment turned preview interaction off, and this turns it back on.
        this.setPreviewInteractive(Boolean.TRUE);
        this.updateBottomToolbar(false, true);
        return true;
    }

    /**
     * Records that a mode was used. The two lip modes share one flag, so LIP_WRINKLE is never
     * stored itself: markBeautyMode(LIP_WRINKLE) leaves only LIP_PLUMPER=TRUE in
     * beautyModeEnabled.
     */
    public void markBeautyMode(BeautyMode mode) {
        if (mode != BeautyMode.LIP_PLUMPER && mode != BeautyMode.LIP_WRINKLE) {
            this.beautyModeEnabled.put(mode, Boolean.TRUE);
        } else {
            this.beautyModeEnabled.put(BeautyMode.LIP_PLUMPER, Boolean.TRUE);
        }
    }

    /**
     * Shows the look-information panel. It selects the hair-dye tab, builds the InfoPanel and
     * queues it, together with onDismissed, to be shown once editController is ready. Meanwhile
     * the loading view is shown and the collection label is hidden.
     */
    public void showLookInformation(@Nullable Runnable onDismissed) {
        selectHairDyeTab();
        final InfoPanel panel = InfoPanel.create(this, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.lookInformation, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.switchButtonContainer);
        panel.setOnCloseClickListener(view -> hideLookInformation(view));
        editController.runWhenReady(() -> showLookInformationPanel(panel, onDismissed));
        // loadingView and editController are dereferenced without null checks, so both must be set
        // up before this method runs; collectionTextView may be null.
        loadingView.setVisibility(View.VISIBLE);
        if (collectionTextView != null) {
            collectionTextView.setVisibility(View.GONE);
        }
        editController.show();
        setLookInformationVisible(true);
    }

    /**
     * Hides the collection label while a session panel reports a close handle other than NONE; a
     * null handle or NONE shows the label again.
     */
    @Override
    public void onPanelStateChanged(EditingSessionPanel.CloseHandle handle) {
        if (this.collectionTextView != null) {
            if (handle != null && handle != EditingSessionPanel.CloseHandle.NONE) {
                this.collectionTextView.setVisibility(View.GONE);
            } else {
                this.collectionTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A listener already in the list, by equals, is ignored, so each listener is held at most
     * once.
     */
    public void addStringListener(FaceChangeListener listener) {
        if (!this.faceChangeListeners.contains(listener)) {
            this.faceChangeListeners.add(listener);
        }
    }

    /**
     * Passes the live mask bitmap through Bitmap.createBitmap only when a HAIR_DYE state exists,
     * its first flag is set and a mask is available; otherwise it returns null. If the stored
     * HAIR_DYE state is a ModeState other than FlagPair, the cast throws ClassCastException.
     */
    @Nullable
    public final Bitmap getHairDyeBitmap() {
        FlagPair state = (FlagPair) this.getModeState(BeautyMode.HAIR_DYE);
        Bitmap bitmap = LiveMakeupCtrl.getMaskBitmap();
        Bitmap result;
        if (state != null && FlagPair.getActive(state) && bitmap != null) {
            result = Bitmap.createBitmap(bitmap);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * The close button inside the color picker container is wired only when the ColorPicker
     * feature flag is on; with the flag off, the button keeps whatever listener it already had.
     */
    public final void bindColorPickerClose() {
        if (FeatureFlags.ColorPicker.isEnabled()) {
            this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.editingNewColorPickerButtonContainer).findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.editingNewColorPickerCloseButton).setOnClickListener((view) -> this.onColorPickerClose(view));
        }
    }

    /**
     * Resets compare state without touching fragments. It turns compareMode off, restores
     * interaction and the saved tint colors, ends the compare-bitmap subscription, clears the
     * canvas and recycles lastBitmap. Unlike stopCompareFragment, it dereferences editCanvas
     * without a check, so editCanvas must be non-null.
     */
    public final void clearCompareState() {
        this.compareMode = false;
        this.setPreviewInteractive(Boolean.TRUE);
        this.setTintColor(this.tintColors);
        this.compareDisposable.dispose();
        this.editCanvas.clear();
        if (this.lastBitmap != null) {
            this.lastBitmap.recycle();
            this.lastBitmap = null;
        }

    }

    /**
     * Saves the path of a user-chosen background image. This happens only when the entry's
     * template has at least one file and its guid is exactly Background_custom_image; the path is
     * the first file name joined to the template root folder through IO.appendSeparator.
     */
    public void saveBackgroundPreference(MakeupState.Entry entry) {
        if (entry != null && !CollectionHelper.isEmpty(entry.getTemplate().getFiles())) {
            String guid = entry.getTemplate().guid;
            // guid.equals is called on the template's guid, so an entry that passes the file check
            // must carry a non-null guid.
            if (guid.equals("Background_custom_image")) {
                String filename = ((TemplateInfo.FileEntry) entry.getTemplate().getFiles().get(0)).fileName;
                PreferenceHelper.setCustomBackgroundPath(IO.appendSeparator(entry.getTemplate().rootFolder) + filename);
            }
        }
    }

    /**
     * Fills the cross-promotion banner views from banner, loads the icon if there is one, wires
     * the close and tap handlers, makes the banner content visible and then sends a show event
     * carrying the banner id.
     */
    public final void initCrossPromotionBanner(CrossPromotion.CrossPromotionBanner banner) {
        View closeView = this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionClose);
        TextView titleView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionTitle);
        TextView descriptionView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionDescription);
        TextView actionTextView = (TextView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionAction);
        ImageView iconView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.ycpCrossPromotionIcon);
        titleView.setText(banner.getTitle());
        descriptionView.setText(banner.getDescription());
        actionTextView.setText(banner.getActionText());

        // Only Error is caught, so an icon load that fails with an Error is logged and the banner
        // is still shown; exceptions are not caught here.
        try {
            if (banner.getIcon() != null) {
                com.bumptech.glide.Glide.with(AppContextProvider.getContext()).load(banner.getIcon().getImageUrl()).into(iconView);
            }
        } catch (Error e) {
            Log.error("EditViewActivity", "initYCVBCrossPromotionBanner, error when load image", e);
        }

        closeView.setOnClickListener((view) -> dismissCrossPromoBanner(view));
        // A tap on the content view passes both the banner and the tapped view to
        // updateNextButtonEnabled.
        this.contentView.setOnClickListener((view) -> this.updateNextButtonEnabled(banner, view));
        this.contentView.setVisibility(View.VISIBLE);
        // One show event is sent per call, after the content view has been made visible.
        HashMap<String, String> params = new HashMap<>();
        params.put("operation", "show");
        params.put("banner_id", banner.getId());
        CrossPromotionEvent.create(params).send();
    }

    /**
     * Picks one of three outcomes. With consultation off, both watermarks are hidden. With
     * consultation on and an empty brand logo URI, the plain watermark is shown. With a non-empty
     * URI, the logo is loaded into the brand watermark, which is shown instead. TextUtils.isEmpty
     * treats null and the empty string alike.
     */
    public final void updateWatermark() {
        ImageView watermarkView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.consultation_watermark);
        ImageView brandWatermarkView = (ImageView) this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.consultation_watermark_with_brand);
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            String logoUri = QuickLaunchPreferenceHelper.Consultation.getBrandLogoUri();
            if (TextUtils.isEmpty(logoUri)) {
                brandWatermarkView.setVisibility(View.GONE);
                watermarkView.setVisibility(View.VISIBLE);
            } else {
                brandWatermarkView.setImageURI(Uri.parse(logoUri));
                brandWatermarkView.setVisibility(View.VISIBLE);
                watermarkView.setVisibility(View.GONE);
            }
        } else {
            brandWatermarkView.setVisibility(View.GONE);
            watermarkView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing unless a reset was requested. The flag is cleared even when makeupMenuToolbar
     * is null, so a request made before the toolbar exists is dropped.
     */
    public final void resetToolbarState() {
        if (this.menuResetPending) {
            this.menuResetPending = false;
            if (this.makeupMenuToolbar != null) {
                this.makeupMenuToolbar.resetState();
            }
        }

    }

    /**
     * Hands the favorite button group an empty callback; a null group makes this a no-op.
     */
    public void cancelProcessing() {
        if (this.favoriteButtonGroup != null) {
            this.favoriteButtonGroup.apply(FavoriteButtonGroup.EMPTY_CALLBACK);
        }

    }

    /**
     * Runs after the user switches or scans a face. It marks the switch, prepares state and waits
     * for prepareFaceData before picking one follow-up action, in this order: pending slots, then
     * a deep-link apply, then showToolbars, else the first-face action. stateInfo is read now,
     * before the future completes, so the callback works with the image state from the time of the
     * call.
     */
    public final void onFaceSwitchedOrScanned(boolean showToolbars, boolean scanned) {
        Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned", new NotAnError());
        this.faceSwitched = true;
        prepareFaceSwitch();
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ImageStateInfo stateInfo = StatusManager.getInstance().getImageStateInfo(imageId);
        Futures2.addCallback(this.prepareFaceData(), new AsyncCallback<Void>() {
            @Override
            public void onComplete() {
                EditViewActivity.onFaceDataPrepared(EditViewActivity.this, stateInfo, scanned);
                RxConsumer afterFaceAction;
                // Pending slots take priority: both loaders are closed, the flag is cleared and no
                // follow-up action runs.
                if (EditViewActivity.hasPendingSlots(EditViewActivity.this)) {
                    EditViewActivity.getSlotHolder(EditViewActivity.this).skinLoader.close();
                    EditViewActivity.getSlotHolder(EditViewActivity.this).hairLoader.close();
                    EditViewActivity.setPendingSlots(EditViewActivity.this, false);
                    afterFaceAction = Callbacks.emptyConsumer();
                } else if (EditViewActivity.isApplyMakeupFromDeepLink(EditViewActivity.this)) {
                    Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::mApplyMakeupFromDeepLink", new NotAnError());
                    afterFaceAction = Callbacks.emptyConsumer();
                } else if (showToolbars) {
                    Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::isNeedToShowToolBars", new NotAnError());
                    afterFaceAction = EditViewActivity.this.createUndoConsumer();
                } else {
                    // The finally block closes hairLoader on every path except the first-face one,
                    // which sets the local to null and leaves the loader open; if
                    // getFirstFaceAction throws, the loader is still closed.
                    CloseableHolder hairLoader = EditViewActivity.getSlotHolder(EditViewActivity.this).hairLoader;
                    try {
                        if (EditViewActivity.isFirstChooseFace(EditViewActivity.this)) {
                            Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::firstChooseFace", new NotAnError());
                            afterFaceAction = EditViewActivity.getFirstFaceAction(EditViewActivity.this);
                            // Cleared at once, so later face switches in this activity take the
                            // else branch.
                            EditViewActivity.setFirstChooseFace(EditViewActivity.this, false);
                            hairLoader = null;
                        } else {
                            Log.debug("EditViewActivity_#141656", "afterFaceSwitchedOrScanned::else", new NotAnError());
                            afterFaceAction = Callbacks.emptyConsumer();
                        }
                    } finally {
                        if (hairLoader != null) {
                            hairLoader.close();
                        }

                    }
                }

                EditViewActivity.setAfterFaceAction(EditViewActivity.this, afterFaceAction);
                EditViewActivity.setSwitchPending(EditViewActivity.this, false);
                EditViewActivity.this.restoreToolbarState();
                // Top, bottom and side bars get the same visibility value, and the panel follows
                // the stored menu visibility.
                PanelParams params = (new PanelParams.Builder()).topVisibility(0).bottomVisibility(0).sideVisibility(0).menuVisibility(4).panelVisibility(EditViewActivity.getMenuVisibility(EditViewActivity.this)).build();
                EditViewActivity.this.applyPanelParams(params);
                // The face-detected analytics flag and onFaceScanned apply only to a scan, not to
                // a plain switch.
                if (scanned) {
                    EventHelper.setFaceDetected(true);
                    EditViewActivity.onFaceScanned(EditViewActivity.this);
                }

                // getFaceSwitchRunnable must return non-null, since it is run unconditionally on
                // every path.
                EditViewActivity.getFaceSwitchRunnable(EditViewActivity.this).run();
                // onFaceReady runs only in debug builds, and only when this launch did not come
                // from a deep link.
                if (PackageUtils.isDebugBuild() && !EditViewActivity.this.getIntent().getBooleanExtra("FROM_DEEPLINK", false)) {
                    EditViewActivity.onFaceReady(EditViewActivity.this);
                }

                // The FROM_DEEPLINK extra is removed after its first use, so a later face switch
                // in the same activity counts as not coming from a deep link.
                EditViewActivity.this.getIntent().removeExtra("FROM_DEEPLINK");
            }
        });
    }

    /**
     * A ReplaySubject replays earlier items to late subscribers, so anything emitted into
     * completionSink before a subscriber attaches is still delivered to it.
     */
    public final void initPendingSubject() {
        if (!this.hasCompletionSubject) {
            this.completionSink = ReplaySubject.create();
        }

    }

    /**
     * Applies a template found by the download query. Unless skipStateCheck is set,
     * recoverIfStateInvalid may end the call first. The query result is then handled on the main
     * thread: an apply starts only if the template can be applied, no apply is running and both
     * toolbars exist. Either way, saving state is reset, a stale compare view is closed, the live
     * mask is refreshed and the editing views are shown.
     */
    public final void applyDownloadedTemplate() {
        if (!skipStateCheck && recoverIfStateInvalid()) {
            return;
        }
        StatusManager.getInstance().setPageId("editView");
        addDisposable(DownloadUseUtils.queryUseTemplate(this).observeOn(UiSchedulers.mainThread()).subscribe(new RxConsumer<AtomicReference<DownloadUseUtils.UseTemplate>>() {
            @Override
            public void accept(AtomicReference<DownloadUseUtils.UseTemplate> reference) throws Exception {
                // The isTemplateApplying check and the flag set below stop a second emission from
                // starting another apply while one is in progress; onTemplateApplied runs when the
                // menu toolbar reports completion.
                if (MakeupPanel.canApply(reference.get()) && !EditViewActivity.isTemplateApplying(EditViewActivity.this)
                        && EditViewActivity.getTopToolBar(EditViewActivity.this) != null
                        && EditViewActivity.getMenuToolbar(EditViewActivity.this) != null) {
                    EditViewActivity.setTemplateApplying(EditViewActivity.this, true);
                    EditViewActivity.this.disableToolbars();
                    EditViewActivity.getMenuToolbar(EditViewActivity.this).addOnCompleteListener(new MakeupPanel.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // The listener removes itself before anything else, so it fires once
                            // even if the toolbar completes more applies later.
                            EditViewActivity.getMenuToolbar(EditViewActivity.this).removeOnCompleteListener(this);
                            EditViewActivity.onTemplateApplied(EditViewActivity.this);
                        }
                    });
                }

                YMKSavingPageEvent.resetSession();
                EditViewActivity.resetSavingState();
                // The compare view is closed only when a compare fragment still exists while
                // compareMode is already off.
                if (!EditViewActivity.this.compareMode && EditViewActivity.getCompareFragment(EditViewActivity.this) != null) {
                    EditViewActivity.closeCompareView(EditViewActivity.this);
                }

                // In live makeup, the canvas gets the current mask bitmap and the free-trial state
                // is refreshed.
                if (StatusManager.getInstance().isLiveMakeup()) {
                    EditViewActivity.this.editCanvas.setBitmap(LiveMakeupCtrl.getMaskBitmap());
                    PremiumFeatureFreeTrialUtils.refreshTrialState();
                }

                EditViewActivity.this.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.viewerLayout).setVisibility(View.VISIBLE);
                EditViewActivity.showEditingViews(EditViewActivity.this);
                EditViewActivity.getBaseCallback(EditViewActivity.this).register(EditViewActivity.getModeObserver(EditViewActivity.this));
                EditTracker.getInstance().flush();
                EditViewActivity.finishPendingSave();
            }
        }, ErrorHandler.DEFAULT));
    }

    /**
     * No-op while actionView is null.
     */
    public final void setActionEnabled(boolean enabled) {
        if (this.actionView != null) {
            this.actionView.setEnabled(enabled);
        }

    }

    /**
     * The listener unregisters before the failure is shown, so the failure is reported once. After
     * destroyed is set, the event is ignored and the listener stays registered.
     */
    @Override
    public void onDecodeFailed() {
        if (!this.destroyed) {
            StatusManager.getInstance().removeDecodeListener(this);
            this.showDecodeFailure();
        }
    }

    /**
     * Has three outcomes. A null taskInfo marks face data ready, notifies completion listeners and
     * resolves at once. A non-global task resolves at once with the same taskInfo and neither
     * marks nor notifies. A global task saves a GLOBAL image state from the loaded buffer; its
     * completion callback records face alignment, marks face data ready and notifies listeners.
     */
    public ListenableFuture<BeautifierTaskInfo> applyBeautifierTask(final @Nullable BeautifierTaskInfo taskInfo) {
        if (taskInfo != null) {
            ListenableFuture<ImageBufferWrapper> bufferFuture = loadImageBuffer(taskInfo.getEditData(), false);
            if (taskInfo.isGlobal()) {
                return TaskFuture.from(saveImageState(isToolbarVisible(), false,
                        ImageStateInfo.builder().setType(ImageStateInfo.Type.GLOBAL), null, taskInfo.getEffectInfo(),
                        bufferFuture, taskInfo.getFeature())).addCallback(ActivityUtils.guarded(ActivityUtils.checker(this), new AsyncCallback<ImageStateInfo>() {
                    @Override public void onSuccess(ImageStateInfo result) {
                        restoreToolbarState();
                    }

                    @Override public void onFailure(Throwable t) {
                        Log.error("EditViewActivity", "afterLookApplied::saveGlobalHistory", t);
                    }

                    @Override public void onComplete() {
                        // The face data and its alignment are dereferenced without null checks, so
                        // face data must exist by the time the save completes.
                        CategoryType category = FaceDataUnit.getFaceData();

                        UIFaceAlignmentData alignmentData = category.getAlignment();
                        FaceAlignmentRecorder.record(taskInfo, alignmentData.getFaceRect(), alignmentData.getLandmarks(), category.getFaceIndex(), category.getFaceCount());
                        StatusManager.getInstance().setFaceDataReady(true);
                        notifyCompletionListeners();
                    }

                })).transform(new Function<ImageStateInfo, BeautifierTaskInfo>() {
                    // The saved ImageStateInfo is discarded, and the future is mapped back to the
                    // caller's own taskInfo on the main thread.
                    @Override public BeautifierTaskInfo apply(@Nullable ImageStateInfo result) {
                        return taskInfo;
                    }
                }, CallingThread.MAIN);
            }
            return Futures.immediateFuture(taskInfo);
        }

        StatusManager.getInstance().setFaceDataReady(true);
        notifyCompletionListeners();
        return Futures.immediateFuture(taskInfo);
    }

    /**
     * Enters compare mode. With no fragment manager it returns false; otherwise it sets
     * compareMode, disables preview interaction, creates a new CompareFragment and starts loading
     * the bitmap for StatusManager's compare image id. It then places the fragment in the
     * compareView container and returns true. The bitmap arrives on the main thread and replaces
     * the preview; a load error goes to logCompareFailure.
     */
    public final boolean startCompareFragment() {
        FragmentManager fmgr = this.getSupportFragmentManager();
        if (fmgr == null) {
            return false;
        } else {
            FragmentTransaction transaction = fmgr.p();
            // compareMode and interaction change before the fragment is placed, so the preview is
            // already locked while the bitmap loads.
            this.compareMode = true;
            this.setPreviewInteractive(Boolean.FALSE);
            this.toolbarController = new CompareFragment();
            this.compareDisposable = CompareFragment.loadCompareBitmap(StatusManager.getInstance().getCompareImageId()).observeOn(UiSchedulers.mainThread()).subscribe((bitmap) -> {
                this.setPreviewBitmap(bitmap);
            }, (error) -> {
                logCompareFailure(error);
            });
            transaction.r(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.compareView, this.toolbarController);
            transaction.j();
            return true;
        }
    }

    /**
     * The old visibility is read before the new one is set, so toggleViewWithAnimation receives
     * both; a null actionView makes this a no-op.
     */
    public final void setActionVisibility(int visibility) {
        if (this.actionView != null) {
            int oldVisibility = this.actionView.getVisibility();
            this.actionView.setVisibility(visibility);
            toggleViewWithAnimation(this.actionView, oldVisibility);
        }

    }

    /**
     * Pulses the background mask: alpha rises from 0 to 0.5 over 1400 ms, then falls back to 0
     * over 600 ms, 2000 ms in all. If the activity is no longer alive, the mask is hidden at once
     * and callback is never called.
     */
    @UiThread
    public void playBackgroundMaskAnimation(final BackgroundPanel.ActionCallback callback) {
        if (!ActivityUtils.checker(this).isAlive()) {
            this.backgroundMaskView.hide();
        } else {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.backgroundMaskView, "alpha", new float[]{0.0F, 0.5F});
            fadeIn.setDuration(1400L);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.backgroundMaskView, "alpha", new float[]{0.5F, 0.0F});
            fadeOut.setDuration(600L);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeIn, fadeOut);
            animatorSet.addListener(new Animator.AnimatorListener() {
                // The busy holder is acquired when the listener is built, before start, so the
                // busy state spans the whole animation until end or cancel closes it.
                public final CloseableHolder busyHolder = EditViewActivity.this.acquireBusyHolder();

                // Cancel is handled the same way as a normal end: the mask is hidden, the busy
                // holder is released and callback.onFinished is called.
                @Override
                public void onAnimationCancel(Animator animator) {
                    Log.info("EditViewActivity", "backgroundMaskView onAnimationCancel");
                    EditViewActivity.getBackgroundMaskView(EditViewActivity.this).hide();
                    this.busyHolder.close();
                    callback.onFinished();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.info("EditViewActivity", "backgroundMaskView onAnimationEnd");
                    EditViewActivity.getBackgroundMaskView(EditViewActivity.this).hide();
                    this.busyHolder.close();
                    callback.onFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

            });
            animatorSet.start();
        }

    }
}
