/*
 * Runs the makeup editing screen. It holds the toolbars, preview image views, open dialogs,
 * pending futures and per-mode state that the editing panels share, and it passes status,
 * face-change and completion notifications to registered listeners on the UI thread. Feature
 * panels are swapped into featurePanelContainer through PanelTransaction, whose commit always runs
 * a preparation step before the wrapped fragment transaction commits. Panels extend
 * BaseEditFragment, which reaches this activity through getActivity and gates beautifier work
 * behind hang-up checks on both the fragment and the activity. When a check fails or the activity
 * is gone, it returns a cancelled future, an error result or an empty holder instead. Nested
 * Serializable types carry extras that describe downloaded content.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import app.core.CloseableHolder;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.FaceChangeController;
import com.torletro.youcammakeup.kernelctrl.FineTunePageController;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditRequest;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.featurepoints.samplepanel.FPSampleController;
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLPanZoomView;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youperfect.database.more.types.CategoryType;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import config.AppConfig;
import disposal.DisposableHandle;
import editactions.EditActionBinder;
import editactions.EditActions;
import editsession.EditSessionHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.WatermarkToolbar;

import fragments.FragmentTransactionWrapper;
import fragments.ManagedFragment;
import functions.ValueConsumer;
import futures.FutureAdapters;
import hangup.HangUpChecks;
import hangup.HangUpMonitor;
import host.EditHost;
import io.reactivex.disposables.Disposables;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;

import norvitix.NorviTixFragment;
import app.norvitix.PanelFragment;
import app.editing.session.EditingSessionPanel;
import preview.PreviewController;
import sessiondata.EditSession;
import streams.AsyncResult;
import streams.EventStream;
import widget.BarrierView;
import widget.TintableImageView;

@UiThread
public class EditViewActivity
        extends BaseFragmentActivity
        implements StatusManager.OnImageIdChangeListener, StatusManager.OnUndoRedoStateListener,
        StatusManager.OnPanelStateListener, StatusManager.OnFaceChangeListener, StatusManager.OnSessionStateListener,
        AdHelper.Listener, EditHost
{
    /**
     * Static, so this flag and the one below are shared by every instance and outlive any single
     * activity object.
     */
    public static boolean sLaunchFlag;
    public static boolean sResumeFlag;
    /**
     * Immutable single-entry list, so callers cannot add permissions to it.
     */
    public static final List<String> REQUIRED_PERMISSIONS = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Generated once when the class loads, so every instance in the same process reports the same
     * id until the process restarts.
     */
    public static final UUID INSTANCE_ID = UUID.randomUUID();
    /**
     * Static and mutable; getBeautyModes hands out this same list, so any caller's change is seen
     * by every instance.
     */
    public static final List<BeautyMode> BEAUTY_MODES = new ArrayList<>();
    public EditStateCallback editStateCallback;
    public boolean reloadRequested;
    public boolean stopped;
    public boolean faceChangeEnabled;
    public FPSampleController fpSampleController;
    public boolean samplePanelVisible;
    public boolean initialized;
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public MakeupLooksBottomToolbar makeupLooksToolbar;
    public EditSessionHolder sessionHolder;
    public LoadingController loadingController;
    public boolean toolbarLocked;
    public WatermarkToolbar watermarkToolbar;
    public ThreadPoolExecutor executor;
    public TopToolBar topToolBar;
    public TintableImageView compareIcon;
    public View actionButton;
    public ImageView basePreview;
    public ImageView sourcePreview;
    public ImageView resultPreview;
    public boolean hasLaunchExtras;
    public ImageView overlayPreview;
    public boolean stateMarked;
    public PreviewController previewController;
    public boolean exitRequested;
    public View overlayView;
    public NorviTixFragment norviTix;
    /**
     * Weak references let a registered dialog be collected after it closes, so entries may already
     * read as null when the collection is walked.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    /**
     * Starts at 4, which is View.INVISIBLE. The bars and the compare button therefore count as
     * hidden until a value is set.
     */
    public int topBarVisibility = 4;
    public int bottomBarVisibility = 4;
    public int compareVisibility = 4;
    public final Collection<ImageStateListener> imageStateListeners = new ArrayList<>();
    /**
     * -1 means no entry time has been recorded yet; getEntryTime returns it unchanged.
     */
    public long entryTime = -1L;
    public DisposableHandle disposable = Disposables.a();
    public final FaceChangeController faceChangeController = new FaceChangeController();
    public final FineTunePageController fineTuneController = new FineTunePageController();
    /**
     * A single handler serves as the EditActions returned by getViewportController, and the undo
     * and redo listeners below reach it through getAdapterHolder.
     */
    public final ActionHandler adapterHolder = new ActionHandler(null);
    public final View.OnClickListener looksClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The looks toolbar may not exist yet, so a click before it is created does nothing
            // instead of throwing.
            if (EditViewActivity.getLooksToolbar(EditViewActivity.this) != null) {
                EditViewActivity.getLooksToolbar(EditViewActivity.this).toggleLooks();
            }
        }
    };
    public final View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
    public final View.OnClickListener undoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            EditViewActivity.getAdapterHolder(EditViewActivity.this).undo();
        }
    };
    public final View.OnClickListener redoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            EditViewActivity.getAdapterHolder(EditViewActivity.this).redo();
        }
    };
    /**
     * A copy-on-write set lets futures be added from any thread while another thread iterates, and
     * adding the same future twice keeps a single entry.
     */
    public final Collection<ListenableFuture<?>> pendingFutures = new CopyOnWriteArraySet<>();
    public final FaceDetectionSetup faceDetectionSetup = new FaceDetectionSetup();
    /**
     * EnumSet and EnumMap keyed by BeautyMode are not synchronized, so they rely on the UI-thread
     * contract of the class.
     */
    public final Set<BeautyMode> appliedModes = EnumSet.noneOf(BeautyMode.class);
    public final Map<BeautyMode, ModeState> modeStates = new EnumMap<>(BeautyMode.class);
    /**
     * ConcurrentHashMap rejects null keys and values. putFeatureFlag boxes a primitive, so the
     * value is never null, but a null key throws NullPointerException.
     */
    public final Map<String, Boolean> featureFlags = new ConcurrentHashMap<>();

    /**
     * Receives face-change text that notifyFaceChangeMessage delivers on the UI thread.
     */
    public interface FaceChangeListener
    {
        void onMessage(String newMessage);
    }

    public interface CompletionListener
    {
        void onComplete();
    }

    /**
     * Called on the UI thread by notifyImageStateChanged with the new info and whether the state
     * changed.
     */
    public interface ImageStateListener
    {
        void onImageStateChanged(ImageStateInfo info, boolean changed);
    }

    /**
     * Only one callback is held at a time; setEditStateCallback replaces any earlier one.
     */
    public interface EditStateCallback
    {
        void onEnter();

        void onExit();
    }

    /**
     * A missing loading controller reads as not showing, so this returns false before the
     * controller exists.
     */
    public final boolean isLoadingShowing()
    {
        LoadingController controller = loadingController;
        return controller != null && controller.isShowing();
    }

    public final boolean isStateApplicable(MakeupState makeup)
    {
        // Short-circuits: the premium check runs only for applied makeup. For example, applied but
        // premium-restricted makeup gives false, and makeup that is not applied gives false
        // without the check.
        return makeup.isApplied() && !isPremiumRestricted(makeup);
    }

    public void notifyComplete()
    {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so listeners always run on the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Iterate over a copy so listeners may unregister themselves.
                Iterator iterator = ((ArrayList) EditViewActivity.getColorListeners(EditViewActivity.this).clone()).iterator();
                while (iterator.hasNext()) {
                    ((CompletionListener) iterator.next()).onComplete();
                }
            }
        });
    }

    public final boolean isStateMarked()
    {
        return stateMarked;
    }

    public void notifyFaceChangeMessage(String message)
    {
        // The message is captured by the Runnable, so listeners receive the value passed in even
        // when the block runs later.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (FaceChangeListener listener : (List<FaceChangeListener>) EditViewActivity.getFaceChangeListeners(EditViewActivity.this)) {
                    listener.onMessage(message);
                }
            }
        });
    }

    public ListenableFuture<ImageStateInfo> updateImageState(boolean z2, ImageStateInfo.Params params, ColorDistanceUnit.ColorGroup group,
            boolean z3, ListenableFuture<ImageBufferWrapper> future)
    {
        // Convenience overload that forwards everything unchanged and adds false for the second
        // flag and RemoveType.NONE, so nothing is removed from the session.
        return updateImageState(z2, false, params, group, z3, future, SessionManager.RemoveType.NONE);
    }

    public final void notifyImageStateChanged(ImageStateInfo info, boolean changed)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Listeners come from getImageStateListeners and are called in the order that
                // collection iterates.
                for (ImageStateListener listener : (Collection<ImageStateListener>) EditViewActivity.getImageStateListeners(EditViewActivity.this)) {
                    listener.onImageStateChanged(info, changed);
                }
            }
        });
    }

    public boolean isOverlayVisible()
    {
        View view = overlayView;
        // 0 is View.VISIBLE. A missing overlay, or one that is INVISIBLE or GONE, reads as not
        // visible.
        return view != null && view.getVisibility() == 0;
    }

    public ListenableFuture<ImageStateInfo> updateImageState(boolean z2, ImageStateInfo.Params params, boolean z3,
            ListenableFuture<ImageBufferWrapper> future)
    {
        // Forwards with a null color group to the five-argument overload, which in turn adds the
        // default flag and RemoveType.NONE.
        return updateImageState(z2, params, null, z3, future);
    }

    public final boolean hasPanelType()
    {
        PanelFragment panel = norviTix;
        // TextUtils.isEmpty treats null as empty, so a panel whose type is null or "" counts as
        // having no type.
        return panel != null && !TextUtils.isEmpty(panel.getPanelInfo().type);
    }

    public EditSession getEditSession()
    {
        // Dereferences sessionHolder directly, so it must be assigned before any panel asks for
        // the session.
        return sessionHolder.getSession();
    }

    public final boolean isWatermarkVisible()
    {
        Fragment fragment = watermarkToolbar;
        return fragment != null && fragment.isVisible();
    }

    public void clearPendingSelection()
    {
        // Clears the selection kept in the Globals singleton, which affects every reader of that
        // shared state, not only this activity.
        Globals.getInstance().setPendingSelection(null);
    }

    public final void showNetworkNotAvailable()
    {
        showToast(R.string.network_not_available);
    }

    public void setActionButtonEnabled(boolean enabled)
    {
        // actionButton must already be bound to a view, or this throws NullPointerException.
        actionButton.setEnabled(enabled);
    }

    public void bindEditActions()
    {
        EditActionBinder.bind(this);
    }

    public void setFaceChangeEnabled(boolean enabled)
    {
        faceChangeEnabled = enabled;
    }

    public void setEditStateCallback(EditStateCallback callback)
    {
        editStateCallback = callback;
    }

    public void hideSamplePanel()
    {
        // Hides the panel without changing samplePanelVisible, so a later updateSamplePanel
        // restores the visibility recorded in that field.
        fpSampleController.hide();
    }

    public final void setResultPreview(Uri uri)
    {
        resultPreview.setImageURI(uri);
    }

    public void addPendingFuture(ListenableFuture<?> future)
    {
        pendingFutures.add(future);
    }

    public MakeupMenuBottomToolbar.PanelType getPanelType()
    {
        MakeupMenuBottomToolbar toolbar = makeupMenuToolbar;
        // With no menu toolbar yet, this reports PanelType.NONE instead of null, so callers can
        // compare without a null check.
        return toolbar != null ? toolbar.getPanelType() : MakeupMenuBottomToolbar.PanelType.NONE;
    }

    public void addDialog(Dialog dialog)
    {
        // Only a weak reference is kept, so adding a dialog does not keep it in memory after it is
        // dismissed.
        openDialogs.add(new WeakReference<>(dialog));
    }

    public long getEntryTime()
    {
        return entryTime;
    }

    public final void setOverlayPreview(Uri uri)
    {
        overlayPreview.setImageURI(uri);
    }

    /**
     * The returned consumer ignores its value and marks the loading controller as dismissed only
     * when a view state holder exists. It fits stream callbacks of any element type.
     */
    public ValueConsumer<Object> createLoadingDismissAction()
    {
        return new ValueConsumer<Object>()
        {
            @Override
            public void accept(Object value) throws Exception
            {
                if (EditViewActivity.getViewStateHolder(EditViewActivity.this) != null) {
                    LoadingController.setDismissed(EditViewActivity.getViewStateHolder(EditViewActivity.this), true);
                }
            }
        };
    }

    @NonNull
    public FaceDetectionSetup getFaceDetectionSetup()
    {
        return faceDetectionSetup;
    }

    public final EditingSessionPanel getCurrentPanel()
    {
        // Returns null when the container is empty. A fragment there that is not an
        // EditingSessionPanel makes the cast throw ClassCastException.
        return (EditingSessionPanel) getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
    }

    public void putModeState(BeautyMode mode, ModeState state)
    {
        // Replaces any state stored earlier for the same mode.
        modeStates.put(mode, state);
    }

    /**
     * Like the loading action, the consumer ignores its value and refreshes the menu only when the
     * menu toolbar exists.
     */
    public final ValueConsumer<Object> createMenuRefreshAction()
    {
        return new ValueConsumer<Object>()
        {
            @Override
            public void accept(Object value) throws Exception
            {
                if (EditViewActivity.getMenuToolbar(EditViewActivity.this) != null) {
                    EditViewActivity.getMenuToolbar(EditViewActivity.this).refreshMenu();
                }
            }
        };
    }

    public void addAppliedMode(BeautyMode mode)
    {
        appliedModes.add(mode);
    }

    public EventStream<FaceChangeController.Source> getFaceChangeSource()
    {
        return faceChangeController.getSourceStream();
    }

    public void setReloadRequested(boolean requested)
    {
        reloadRequested = requested;
    }

    public void updateSamplePanel()
    {
        // Re-applies the stored samplePanelVisible flag to the sample controller.
        fpSampleController.show(samplePanelVisible);
    }

    @Nullable
    public ModeState getModeState(BeautyMode mode)
    {
        // Null when no state was stored for the mode. Callers must check the concrete ModeState
        // type, such as FlagPair, before reading it.
        return modeStates.get(mode);
    }

    public AsyncResult<BeautifierTaskInfo> startBeautifierTask(Stylist.StyleRequest request)
    {
        // Adapts the future from the shared Stylist's runTask into an AsyncResult with
        // CallingThread.ANY, so fragments can use a stream-style result instead of a Guava future.
        return FutureAdapters.toAsyncResult(Stylist.getInstance().runTask(request), CallingThread.ANY);
    }

    public EventStream<FineTunePageController.Source> getFineTuneSource()
    {
        return fineTuneController.getSourceStream();
    }

    public EditActions getViewportController()
    {
        // Returns the same handler on every call, so all panels share one undo and redo history
        // source.
        return adapterHolder;
    }

    public void setToolbarLocked(boolean locked)
    {
        toolbarLocked = locked;
    }

    public PanelTransaction newPanelTransaction(EditingSessionPanel panel)
    {
        // Building the transaction already schedules the panel replace with fade animations. The
        // caller still has to commit it.
        return new PanelTransaction(panel);
    }

    public void setEditContentView()
    {
        // The layout is chosen by a feature switch: the color-picker variant when the switch is
        // on, the standard layout otherwise.
        setContentView(!AppConfig.Features.isColorPickerLayout()
                ? R.layout.activity_edit_view
                : R.layout.activity_edit_view_color_picker);
    }

    public final void markState()
    {
        // Set only to true here; nothing shown resets it.
        stateMarked = true;
    }

    public final void setSourcePreview(Uri uri)
    {
        sourcePreview.setImageURI(uri);
    }

    public boolean canShowNorviTix()
    {
        PanelFragment panel = norviTix;
        // Checks in order: the panel exists, the overlay view exists, the panel reports ready and
        // it has a non-empty type. It stops at the first failure.
        return panel != null && overlayView != null && panel.isPanelReady() && hasPanelType();
    }

    public void reloadLooks()
    {
        makeupLooksToolbar.reloadLooks();
    }

    public final GLPanZoomView getPanZoomViewer()
    {
        // Looks the view up on every call and returns null when the current layout lacks
        // glPanZoomViewer.
        return (GLPanZoomView) findViewById(R.id.glPanZoomViewer);
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public final void prepareUi()
    {
    }

    public ListenableFuture<ImageBufferWrapper> renderImageBuffer(EditRequest request, boolean z2)
    {
        // Forwards with false for the third argument and null for the fourth.
        return renderImageBuffer(request, z2, false, null);
    }

    public List<BeautyMode> getBeautyModes()
    {
        return BEAUTY_MODES;
    }

    public boolean isFreeTrialUsable(MakeupState makeup, BeautyMode mode)
    {
        // Passes whether the mode is already applied, so the free-trial decision can depend on
        // makeup that is already on the face.
        return PremiumFeatureFreeTrialUtils.isFreeTrialUsable(makeup, mode, isModeApplied(mode));
    }

    public void putFeatureFlag(String key, boolean value)
    {
        featureFlags.put(key, value);
    }

    // Remembers whether the launch carried a pending download or a picked color.
    public final void checkLaunchExtras()
    {
        hasLaunchExtras = DownloadUseUtils.getDownloadExtra(this) != null || ColorPickerUnit.getPickerExtra(this) != null;
    }

    @ColorInt
    public final int getCompareButtonColor()
    {
        // Reads the half-transparent compare color from resources on every call instead of caching
        // it.
        return getResources().getColor(R.color.compare_button_half_transparent);
    }

    public void closeMenuPanel()
    {
        // makeupMenuToolbar must already exist, unlike getPanelType, which checks for null.
        makeupMenuToolbar.closePanel();
    }

    public TopToolBar getTopToolBarView()
    {
        return topToolBar;
    }

    public final void clearAppliedModes()
    {
        appliedModes.clear();
    }

    /**
     * Serializable extra describing animation stickers to download. It keeps the caller's list
     * itself, so later changes to that list show through getStickerInfo.
     */
    public static class AnimationStickerDownloadExtra implements Serializable
    {

        private final ArrayList<String> stickerInfo;
        public AnimationStickerDownloadExtra(ArrayList<String> stickerInfo)
        {
            this.stickerInfo = stickerInfo;
        }

        public ArrayList<String> getStickerInfo()
        {
            return stickerInfo;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "stickerInfo: " + stickerInfo;
        }

    }

    public static class EditDownloadedExtra implements Serializable
    {
        /**
         * A fixed serialVersionUID keeps older serialized forms readable while the field layout
         * stays compatible.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Public mutable fields, so any holder of the extra can change them after construction.
         */
        public long tid;
        public String guid;
        public CategoryType categoryType;

        public EditDownloadedExtra(long tid, CategoryType categoryType, String guid)
        {
            this.tid = tid;
            this.categoryType = categoryType;
            this.guid = guid;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "tid: " + tid + ", category: " + categoryType + ", guid: " + guid;
        }
    }

    /**
     * A ModeState carrying two independent flags. The static getters read them from a given
     * instance.
     */
    public static final class FlagPair implements ModeState
    {

        public final boolean active;
        public final boolean active2;

        public FlagPair(boolean active, boolean active2)
        {
            this.active = active;
            this.active2 = active2;
        }

        public static boolean getActive(FlagPair flagPair)
        {
            return flagPair.active;
        }

        public static boolean getActive2(FlagPair flagPair)
        {
            return flagPair.active2;
        }

    }

    /**
     * Marker type with no methods; every value stored in modeStates implements it.
     */
    public interface ModeState {
    }

    /**
     * Groups six holders created eagerly with the activity. getFaceDetectionSetup returns this one
     * instance, so all panels share the same holders.
     */
    public static final class FaceDetectionSetup
    {

        public final CloseableHolder.Holder faceLoader = new CloseableHolder.Holder();
        public final CloseableHolder.Holder makeupLoader = new CloseableHolder.Holder();
        public final CloseableHolder.Holder skinLoader = new CloseableHolder.Holder();
        public final CloseableHolder.Holder hairLoader = new CloseableHolder.Holder();
        public final CloseableHolder.Holder eyeLoader = new CloseableHolder.Holder();
        public final CloseableHolder.Holder lipLoader = new CloseableHolder.Holder();

    }

    /**
     * Base for editing panels hosted only by EditViewActivity. onActivityCreated enforces that
     * host type, and the helpers below assume it.
     */
    @UiThread
    public static abstract class BaseEditFragment extends Fragment implements HangUpMonitor.Callback, ManagedFragment
    {

        @Override
        @CallSuper
        public void onLeave()
        {
            new YMKFeatureRoomOperationEvent.StayTimeEvent().track();
            YMKSavingPageEvent.resetSession();
        }

        @NonNull
        public ListenableFuture<BeautifierTaskInfo> getBeautifierTaskFuture(Stylist.StyleRequest request)
        {
            EditViewActivity activity = getEditActivity();
            // Both the fragment and the activity must pass their hang-up checks. Otherwise an
            // already-cancelled future is returned, so callers see cancellation instead of a
            // stalled task.
            if (HangUpChecks.forFragment(this).passed() && HangUpChecks.forActivity(activity).passed())
                return activity.applyStyle(request);
            return Futures.immediateCancelledFuture();
        }

        public AsyncResult<BeautifierTaskInfo> getBeautifierTask(Stylist.StyleRequest request)
        {
            EditViewActivity activity = getEditActivity();
            if (HangUpChecks.forFragment(this).passed() && HangUpChecks.forActivity(activity).passed())
                return activity.startBeautifierTask(request);
            // On a failed check the AsyncResult carries an IllegalStateException instead of
            // starting a beautifier task.
            return AsyncResult.error(new IllegalStateException("activity/fragment doesn't pass hang up."));
        }

        public void notifyActivityRefresh()
        {
            EditViewActivity activity = getEditActivity();
            // Skipped when the fragment is detached and getActivity returns null.
            if (activity != null)
                activity.refreshPanels();
        }

        public final boolean isEditLocked()
        {
            final EditViewActivity activity = getEditActivity();
            // A detached fragment reads as not locked.
            return activity != null && activity.isEditingLocked();
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // Fails fast with AssertionError if the fragment is attached to any other activity,
            // since every helper here casts to EditViewActivity.
            if (!(getActivity() instanceof EditViewActivity)) {
                throw new AssertionError("EditViewActivity.BaseFragment must reside in EditViewActivity.");
            }
        }

        public void handleBarrierTouch(final View v, final BarrierView.Mode strength)
        {
            EditViewActivity activity = getEditActivity();
            if (activity != null) {
                activity.showBarrier(v, strength);
            }
        }

        public CloseableHolder getTimedSession(final long timeoutMillis, @StringRes final int tag)
        {
            final BaseFragmentActivity activity = getEditActivity();

            if (activity != null) {
                // The busy dialog is tied to the returned holder, so closing the holder ends the
                // session.
                return activity.showBusyDialog(timeoutMillis, tag);
            }

            // CloseableHolder.EMPTY lets callers close the result the same way whether or not an
            // activity was present.
            return CloseableHolder.EMPTY;
        }

        public final EditViewActivity getEditActivity()
        {
            // Null while the fragment is not attached.
            return (EditViewActivity) getActivity();
        }

        @NonNull
        public ThreadPoolExecutor getExecutor()
        {
            // Assumes the fragment is attached; when it is detached, getEditActivity is null and
            // this throws NullPointerException.
            return getEditActivity().executor;
        }

        public final EditActions getViewport()
        {
            return getEditActivity().getViewportController();
        }

        public final GLPanZoomView getPanZoomView()
        {
            return getEditActivity().getPanZoomViewer();
        }

        @Deprecated
        public final TopToolBar getToolbar()
        {
            return EditViewActivity.getTopToolBar(getEditActivity());
        }

        public boolean isAttachedAlive()
        {
            // True only while the fragment is added and not in the middle of being removed.
            return isAdded() && !isRemoving();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }

        public CloseableHolder getDefaultTimedSession()
        {
            // Uses tag 0 with the default timeout set in getTimedSessionFor.
            return getTimedSessionFor(0);
        }

        public CloseableHolder getTimedSessionFor(@StringRes int tag)
        {
            // Fixes the timeout at 1500 ms for every caller of this helper.
            return getTimedSession(1500L, tag);
        }

        @Override
        public HangUpMonitor getHangUpMonitor()
        {
            // Delegates to the activity's monitor, so the fragment must be attached.
            return getEditActivity().getHangUpMonitor();
        }
    }

    /**
     * Transaction that swaps one editing panel into featurePanelContainer.
     */
    public class PanelTransaction extends BaseFragmentTransaction
    {

        public final EditingSessionPanel panel;

        public PanelTransaction(EditingSessionPanel t)
        {
            super();
            panel = t;
            Log.info("EditViewActivity_#141656", "PanelTransaction<init>::mPanel=" + t);

            // The custom animations are set before replace, because a fragment transaction applies
            // them only to operations added after the call.
            setCustomAnimations(R.animator.panel_fade_in, R.animator.panel_fade_out);
            // The panel's class name is its tag, so findFragmentByTag with that name finds the
            // current panel, and replace leaves a single panel in the container.
            replace(R.id.featurePanelContainer, t, getPanelName());
        }

        public final String getPanelName()
        {
            return panel.getClass().getName();
        }

        public PanelTransaction withArguments(Bundle bundle)
        {
            // Arguments are attached before commit, while the panel is not yet added to the
            // manager.
            panel.setArguments(bundle);
            return this;
        }
    }

    /**
     * Wraps a fresh transaction from the activity's support FragmentManager, so each instance is
     * good for only one commit.
     */
    public class BaseFragmentTransaction extends FragmentTransactionWrapper
    {

        /**
         * Read only in prepareCommit, so it must be set before commit is called.
         */
        public boolean addToBackStack;

        public BaseFragmentTransaction()
        {
            super(EditViewActivity.this.getSupportFragmentManager().beginTransaction());
            Log.debug("EditViewActivity_#141656", "BaseFragmentTransaction<init>", new NotAnError());
        }

        @Override
        public final int commit()
        {
            // Both commit paths are final and run prepareCommit first, so subclasses cannot skip
            // the shared preparation.
            prepareCommit();
            return super.commit();
        }

        @Override
        public final int commitAllowingStateLoss()
        {
            prepareCommit();
            return super.commitAllowingStateLoss();
        }

        @CallSuper
        public void prepareCommit()
        {
            EditViewActivity.prepareFragmentCommit(EditViewActivity.this);
            // When addToBackStack is set, e1 is also called on the support fragment manager before
            // the wrapped commit.
            if (addToBackStack) {
                EditViewActivity.this.getSupportFragmentManager().e1();
            }
        }

    }
}
