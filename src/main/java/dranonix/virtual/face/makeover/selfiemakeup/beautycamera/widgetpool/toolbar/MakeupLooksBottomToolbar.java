package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.helpers.LookBindingUtils;
import editor.BottomPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import host.EditViewHost;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The editor's bottom look bar: the list of looks, the chosen look's details and the "keep my
 * settings" toggle. A tapped look is applied through the stylist; while such a task runs, a reset
 * waits for it. The bar keeps the makeup state the look started from (base) and the one applied
 * last (current), which the intensity slider works between.
 */
public class MakeupLooksBottomToolbar extends BottomPanel {

    /** Set by the editor when the bar should open on a collection; the next openLooks takes it. */
    public static boolean pendingCollectionOpen;

    public final LooksAdapter looksAdapter = new LooksAdapter();
    public RecyclerView lookListView;
    private TextView lookDetailsView;
    private CompoundButton keepSettingsToggle;
    /** The selected look's information (save or unsave, rename, share), opened by a tap on its name. */
    @Nullable
    private app.pellalia.EditLookFragment editLook;

    private final Object applyLock = new Object();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private volatile boolean released;

    private MakeupState baseState = new MakeupState();
    private MakeupState currentState = new MakeupState();
    @Nullable
    private PanelDataCenter.PanelData panelData;
    @Nullable
    private OpenRequest openRequest;
    private int runningTasks;
    private boolean pendingReset;
    private boolean intensityEnabled;
    private boolean intensityChanged;
    private boolean looksEnabled = true;

    /** What the bar is opened for: the type of looks it shows. */
    public static final class OpenRequest {
        public final PanelDataCenter.LookType lookType;

        public OpenRequest(PanelDataCenter.LookType lookType) {
            this.lookType = lookType;
        }
    }

    /**
     * Follows one look task of the bar: made when the task starts, told when it ends. While any task
     * runs, a reset of the bar waits (see {@link #reset()}).
     */
    public class TaskCallback implements FutureCallback<BeautifierTaskInfo> {
        /** Whether the user's own action (a tap, the slider) started the task. */
        public final boolean fromUserAction;
        public final ListenableFuture<?> result;

        public TaskCallback(ListenableFuture result) {
            this(false, result);
        }

        public TaskCallback(boolean fromUserAction, ListenableFuture result) {
            this.fromUserAction = fromUserAction;
            this.result = result;
            synchronized (applyLock) {
                runningTasks++;
            }
        }

        @Override
        public void onSuccess(@NonNull BeautifierTaskInfo info) {
            // a look put over the whole photo (a global task) is one step of the photo's session
            if (info.isGlobal() && isAdded()) {
                getHostActivity().applyBeautifierTask(info);
            }
            finish();
        }

        @Override
        public void onFailure(@NonNull Throwable t) {
            Log.e("MakeupLooksBottomToolbar", "look task failed", t);
            finish();
        }

        private void finish() {
            synchronized (applyLock) {
                runningTasks--;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.makeup_looks_bottom_toolbar, container, false);
        lookDetailsView = view.findViewById(R.id.lookDetailsName);
        keepSettingsToggle = view.findViewById(R.id.lookKeepSettingsToggle);
        lookListView = view.findViewById(R.id.lookList);
        lookListView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        lookListView.setAdapter(looksAdapter);
        // a tap or a long press on a look goes to the first-commit touch listener (it applies the
        // look, or opens the look's menu); a click that comes with no touch applies it as a tap does
        looksAdapter.touchListener = new LongPressTouchListener(this);
        looksAdapter.clickListener = position -> onLookClicked(this, position);
        // the bar lists the stored looks, then also the content server's looks once they are
        // downloaded (LookCategoryUnit.downloadLooks, as the first-commit live camera's looks tab does)
        addDisposable(this, reloadLooks().e(LookCategoryUnit.downloadLooks()).e(reloadLooks())
                .P(() -> { }, errors.ErrorHandler.DEFAULT));
        editLook = new app.pellalia.EditLookFragment(requireActivity(), view.findViewById(R.id.lookInfoPanel), this);
        lookDetailsView.setOnClickListener(v -> {
            YMKPrimitiveData.PrimitiveLookData look = looksAdapter.getSelectedLookData();
            if (look != null) {
                editLook.showLookInformation(look.getGuid());
            }
        });
        // the bar's switch to the makeup menu: the editor shows its bars and menu as by default
        view.findViewById(R.id.lookMakeupMenuButton).setOnClickListener(v -> {
            if (getActivity() instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity) {
                ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity) getActivity()).resetToDefaultLook();
            }
        });
        return withAnimationDone(view);
    }

    @Override
    public void onDestroyView() {
        if (editLook != null) {
            editLook.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /** The editor that holds the bar. */
    @SuppressWarnings("unchecked")
    public <H extends FragmentActivity & EditViewHost> H getHostActivity() {
        return (H) getActivity();
    }

    public LooksAdapter getLooksAdapter() {
        return looksAdapter;
    }

    /** Runs the bar's look tasks, one at a time. */
    public Executor getExecutor() {
        return executor;
    }

    /** Applies the look over the whole photo (as the editor's store page does): its kept state (or a fresh one) goes to the stylist, and the bar follows the task. */
    public final void applyLook(String lookGuid, boolean showPrompt) {
        MakeupState state = Futures.getUnchecked(LookBindingUtils.loadMakeupState(lookGuid));
        ListenableFuture<BeautifierTaskInfo> result = Stylist.getInstance().applyStyle(
                new Stylist.StyleRequest.Builder(state, BeautifierTaskInfo.builder().withGlobal().withLookId(lookGuid).build()).build());
        Futures.addCallback(result, new StyleApplyCallback(this, result, state, false, showPrompt, lookGuid),
                ContextCompat.getMainExecutor(requireContext()));
    }

    /** Selects the look at position and applies it. */
    public void applyLookAt(int position) {
        YMKPrimitiveData.PrimitiveLookData look = looksAdapter.getLookData(position);
        if (look != null) {
            looksAdapter.setSelectedPosition(position);
            applyLook(look.getGuid(), true);
        }
    }

    /** A tap on the look at position: with the looks enabled, the look is applied. */
    public static void onLookClicked(MakeupLooksBottomToolbar toolbar, int position) {
        YMKPrimitiveData.PrimitiveLookData look = toolbar.looksAdapter.getLookData(position);
        if (!toolbar.looksEnabled || look == null) {
            return;
        }
        toolbar.applyLook(look.getGuid(), true);
    }

    /** Shows the look's name over the list; null hides it. */
    public void showLookDetails(@Nullable YMKPrimitiveData.PrimitiveLookData look) {
        if (lookDetailsView == null) {
            return;
        }
        if (look == null) {
            lookDetailsView.setVisibility(View.GONE);
        } else {
            lookDetailsView.setText(look.getName());
            lookDetailsView.setVisibility(View.VISIBLE);
        }
    }

    public static int indexOfLook(MakeupLooksBottomToolbar toolbar, String lookGuid) {
        return toolbar.looksAdapter.indexOf(lookGuid);
    }

    /** Marks the look chosen (none when the list lacks it), and brings it into view when asked. */
    public static void selectLook(MakeupLooksBottomToolbar toolbar, String lookGuid, boolean scrollTo) {
        int index = indexOfLook(toolbar, lookGuid);
        toolbar.looksAdapter.setSelectedPosition(index);
        if (scrollTo && index >= 0 && toolbar.lookListView != null) {
            toolbar.lookListView.scrollToPosition(index);
        }
    }

    public void selectLook(String lookGuid) {
        selectLook(this, lookGuid, true);
    }

    public void clearSelection() {
        looksAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
    }

    public boolean containsLook(String lookGuid) {
        return looksAdapter.indexOf(lookGuid) >= 0;
    }

    public static MakeupState getCurrentState(MakeupLooksBottomToolbar toolbar) {
        return toolbar.currentState;
    }

    public static void onStateApplied(MakeupLooksBottomToolbar toolbar, MakeupState state) {
        toolbar.currentState = state;
    }

    public static MakeupState getBaseState(MakeupLooksBottomToolbar toolbar) {
        return toolbar.baseState;
    }

    public static void setBaseState(MakeupLooksBottomToolbar toolbar, MakeupState state) {
        toolbar.baseState = state;
    }

    /** The look the slider starts from when no look is applied: the original look. */
    public static String getDefaultLookGuid(MakeupLooksBottomToolbar toolbar) {
        return PanelDataCenter.DEFAULT_LOOK_GUID;
    }

    /** A look was applied: its intensity is the look's own again. */
    public static void onLookApplied(MakeupLooksBottomToolbar toolbar) {
        toolbar.intensityChanged = false;
    }

    /**
     * After a look is applied the intensity slider works on it; the "keep my settings" toggle is
     * offered with the prompt when the look has settings of its own.
     */
    public static void updatePanels(MakeupLooksBottomToolbar toolbar, boolean showPrompt, boolean hasLookParameters) {
        toolbar.intensityEnabled = true;
        if (toolbar.keepSettingsToggle != null) {
            toolbar.keepSettingsToggle.setVisibility(showPrompt && hasLookParameters ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isIntensityEnabled(MakeupLooksBottomToolbar toolbar) {
        return toolbar.intensityEnabled;
    }

    public static void setIntensityChanged(MakeupLooksBottomToolbar toolbar, boolean changed) {
        toolbar.intensityChanged = changed;
    }

    public static CompoundButton getKeepSettingsToggle(MakeupLooksBottomToolbar toolbar) {
        return toolbar.keepSettingsToggle;
    }

    public static void setPanelData(MakeupLooksBottomToolbar toolbar, PanelDataCenter.PanelData data) {
        toolbar.panelData = data;
    }

    public static Object getApplyLock(MakeupLooksBottomToolbar toolbar) {
        return toolbar.applyLock;
    }

    public static boolean isReleased(MakeupLooksBottomToolbar toolbar) {
        return toolbar.released;
    }

    /** Ties the subscription to the bar: it ends when the bar is released, at once if it already is. */
    public static void addDisposable(MakeupLooksBottomToolbar toolbar, Disposable disposable) {
        if (toolbar.released) {
            disposable.dispose();
        } else {
            toolbar.disposables.add(disposable);
        }
    }

    /**
     * Back to no look: nothing chosen, both states fresh. While a look task runs the reset waits
     * and is done when the task succeeds.
     */
    public void reset() {
        synchronized (applyLock) {
            if (runningTasks > 0) {
                pendingReset = true;
                return;
            }
        }
        resetNow();
    }

    public static boolean hasPendingReset(MakeupLooksBottomToolbar toolbar) {
        synchronized (toolbar.applyLock) {
            return toolbar.pendingReset;
        }
    }

    public static void performPendingReset(MakeupLooksBottomToolbar toolbar) {
        synchronized (toolbar.applyLock) {
            toolbar.pendingReset = false;
        }
        toolbar.resetNow();
    }

    private void resetNow() {
        clearSelection();
        baseState = new MakeupState();
        currentState = new MakeupState();
        intensityChanged = false;
        showLookDetails(null);
    }

    /** Stops the bar's work: its subscriptions end and its executor takes no more tasks. */
    public void release() {
        released = true;
        disposables.dispose();
        executor.shutdown();
    }

    /** Opens the bar on the request's looks; a pending collection opening is taken with it. */
    /** The category of looks the bar lists: the one it was opened on (all looks when none). */
    public LookCategoryUnit.LookCategory getSelectedCategory() {
        PanelDataCenter.LookType type = openRequest == null ? PanelDataCenter.LookType.NONE : openRequest.lookType;
        return new LookCategoryUnit.LookCategory(type.name(), type.name().toLowerCase(java.util.Locale.US));
    }

    /** The panel's name as events name it: the looks panel of the category it lists. */
    public String getPanelName() {
        return openRequest != null && openRequest.lookType == PanelDataCenter.LookType.PREMIUM
                ? "photoedit_premium_looks_panel" : "photoedit_looks_panel";
    }

    /** Whether the bar lists the look. */
    public boolean isLookOnShelf(String lookGuid) {
        return containsLook(lookGuid);
    }

    /** Whether the product that the look's shop page sells is known. */
    public boolean hasProductInfo(String lookGuid) {
        return !looks.LookPrefs.getLookSkuGuid(lookGuid).isEmpty();
    }

    public void openLooks(OpenRequest request) {
        openRequest = request;
        pendingCollectionOpen = false;
        setBarVisibility(View.VISIBLE);
    }

    public void closeLooks() {
        openRequest = null;
        setBarVisibility(View.GONE);
    }

    public void setBarVisibility(int visibility) {
        View view = getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows or hides the look list. */
    public void setPanelVisibility(int visibility) {
        if (lookListView != null) {
            lookListView.setVisibility(visibility);
        }
    }

    public void showLookList() {
        setPanelVisibility(View.VISIBLE);
    }

    /** Shows the look list when it is hidden, hides it when it shows. */
    public void toggleLooks() {
        if (lookListView != null) {
            setPanelVisibility(lookListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** The bar's banner leads to the premium looks. */
    public void handleBannerClick() {
        openLooks(new OpenRequest(PanelDataCenter.LookType.PREMIUM));
    }

    /** Puts the original look forward: chosen in the list, with its details shown. */
    public void showDefaultLookPromotion() {
        selectLook(PanelDataCenter.DEFAULT_LOOK_GUID);
        showLookDetails(looksAdapter.getSelectedLookData());
    }

    /** With the looks disabled, taps on them do nothing. */
    public void setLooksEnabled(boolean enabled) {
        looksEnabled = enabled;
    }

    public void refresh() {
        looksAdapter.notifyDataSetChanged();
    }

    public void refreshLooks() {
        addDisposable(this, reloadLooks().P(() -> { }, errors.ErrorHandler.DEFAULT));
    }

    /**
     * Reads the stored looks again, in the order they were stored, on the query threads, and lists
     * them (a look the user made while it is one of the user's saved looks); the chosen look stays
     * chosen. Completes when they are listed.
     */
    public xt.a_2 reloadLooks() {
        return new xt.a_2(io.reactivex.Observable.fromCallable(() -> {
                    android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getReadableDatabase2();
                    List<String> guids = new ArrayList<>();
                    for (String guid : db == null ? new ArrayList<String>() : database.LookDao.queryGuids(db)) {
                        if (database.LookDao.query(db, guid).getSourceType() != YMKPrimitiveData.SourceType.CUSTOM
                                || database.LookDao.isFavorite(db, guid)) {
                            guids.add(guid);
                        }
                    }
                    return guids;
                }).subscribeOn(app.ui.DatabaseAccess.queryScheduler)
                .concatMapIterable(guids -> guids)
                .concatMap(PanelDataCenter::loadLookData)
                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(this::listLooks)
                .ignoreElement());
    }

    /** Lists the looks; the chosen look stays chosen, but the look the photo wears is the chosen one, with its details, when none is chosen or when the list gains it (one just saved as the user's own). */
    private void listLooks(List<YMKPrimitiveData.PrimitiveLookData> looks) {
        YMKPrimitiveData.PrimitiveLookData chosen = looksAdapter.getSelectedLookData();
        String worn = makeupstate.MakeupStateManager.getLatestMakeupState().getLookGuid();
        boolean wornWasListed = containsLook(worn);
        looksAdapter.setLooks(looks);
        if (chosen != null && containsLook(chosen.getGuid()) && (wornWasListed || !containsLook(worn))) {
            worn = chosen.getGuid();
        }
        if (worn != null && containsLook(worn)) {
            selectLook(this, worn, true);
            showLookDetails(looksAdapter.getSelectedLookData());
        }
    }

    public void onAddedToFavorite(String lookGuid) {
        looksAdapter.setFavorite(lookGuid, true);
    }

    public void onRemovedFromFavorite(String lookGuid, boolean success, boolean hideRedDot) {
        if (success) {
            looksAdapter.setFavorite(lookGuid, false);
        }
    }

    /** A look was taken off the list by the user; it leaves the bar when it was deleted. */
    public void onLookRemoved(String lookGuid, boolean isDeleted, boolean hideRedDot) {
        if (isDeleted) {
            onLookDeleted(lookGuid);
        }
    }

    public void onLookDeleted(String lookGuid) {
        YMKPrimitiveData.PrimitiveLookData selected = looksAdapter.getSelectedLookData();
        looksAdapter.removeLook(lookGuid);
        if (selected != null && selected.getGuid().equals(lookGuid)) {
            showLookDetails(null);
        }
    }

    /** The looks of the bar, one name each; the chosen one is drawn selected. */
    public static class LooksAdapter extends RecyclerView.Adapter<LooksAdapter.LookViewHolder> {
        private final List<YMKPrimitiveData.PrimitiveLookData> looks = new ArrayList<>();
        private final Set<String> favorites = new HashSet<>();
        private int selectedPosition = RecyclerView.NO_POSITION;
        /** Hears each touch on a look (taps and long presses). */
        @Nullable
        app.pellalia.LookItems.TouchListener touchListener;
        /** Hears a click on a look that comes with no touch. */
        @Nullable
        java.util.function.IntConsumer clickListener;

        static final class LookViewHolder extends RecyclerView.ViewHolder {
            LookViewHolder(View view) {
                super(view);
            }
        }

        public void setLooks(List<YMKPrimitiveData.PrimitiveLookData> items) {
            looks.clear();
            looks.addAll(items);
            selectedPosition = RecyclerView.NO_POSITION;
            notifyDataSetChanged();
        }

        public List<YMKPrimitiveData.PrimitiveLookData> getLooks() {
            return new ArrayList<>(looks);
        }

        /** The look at position; null outside the list. */
        @Nullable
        public YMKPrimitiveData.PrimitiveLookData getLookData(int position) {
            return position >= 0 && position < looks.size() ? looks.get(position) : null;
        }

        /** The look at position as a list entry (premium looks are the locked ones); null outside the list. */
        @Nullable
        public app.pellalia.LookItems.PellaLia getPellaLia(int position) {
            YMKPrimitiveData.PrimitiveLookData look = getLookData(position);
            return look == null ? null : new app.pellalia.LookItems.PellaLia(look, look.isLocked(), false);
        }

        @Nullable
        public YMKPrimitiveData.PrimitiveLookData getSelectedLookData() {
            return getLookData(selectedPosition);
        }

        public int indexOf(String lookGuid) {
            for (int i = 0; i < looks.size(); i++) {
                if (looks.get(i).getGuid().equals(lookGuid)) {
                    return i;
                }
            }
            return -1;
        }

        public void setSelectedPosition(int position) {
            int old = selectedPosition;
            selectedPosition = position;
            if (old >= 0) {
                notifyItemChanged(old);
            }
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        private boolean selectionLocked;

        /** While locked, a look of the list is being applied and another selection waits. */
        public boolean isSelectionLocked() {
            return selectionLocked;
        }

        public void setSelectionLocked(boolean locked) {
            selectionLocked = locked;
        }

        /** A look the user made. */
        public boolean isCustomLook(int position) {
            YMKPrimitiveData.PrimitiveLookData look = getLookData(position);
            return look != null && look.getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
        }

        public boolean isBuiltInLook(int position) {
            YMKPrimitiveData.PrimitiveLookData look = getLookData(position);
            return look != null && PanelDataCenter.isBuiltInLook(look);
        }

        public boolean isFavorite(int position) {
            YMKPrimitiveData.PrimitiveLookData look = getLookData(position);
            return look != null && favorites.contains(look.getGuid());
        }

        void setFavorite(String lookGuid, boolean favorite) {
            if (favorite) {
                favorites.add(lookGuid);
            } else {
                favorites.remove(lookGuid);
            }
        }

        void removeLook(String lookGuid) {
            int index = indexOf(lookGuid);
            if (index < 0) {
                return;
            }
            looks.remove(index);
            if (selectedPosition == index) {
                selectedPosition = RecyclerView.NO_POSITION;
            } else if (selectedPosition > index) {
                selectedPosition--;
            }
            notifyItemRemoved(index);
        }

        @NonNull
        @Override
        public LookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_makeup_look, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LookViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(looks.get(position).getName());
            holder.itemView.setSelected(position == selectedPosition);
            // the touch listener takes the whole gesture, so a touch gives no second click
            holder.itemView.setOnTouchListener((view, event) ->
                    touchListener != null && (touchListener.onTouch(view, event, holder.getAdapterPosition()) || true));
            holder.itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.accept(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return looks.size();
        }
    }
}
