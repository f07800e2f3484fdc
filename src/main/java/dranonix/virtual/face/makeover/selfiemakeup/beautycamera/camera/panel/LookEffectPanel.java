package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import errors.ErrorHandler;

/**
 * The live camera's looks strip in video mode: the original look, then the looks stored on the
 * device (or only the favourites, while the favourites toggle is on). A tap puts the look on the
 * camera; a long press opens its favourite menu (TouchHandler, LongPressTask). While the
 * consultation's advisor leads the panel is locked: taps only tell the user to ask the advisor,
 * unless a look is being previewed.
 */
public class LookEffectPanel extends BasePanel implements LookListPanel {
    private static final String TAG = "LookEffectPanel";

    /** Whether the panel takes taps: locked while the advisor leads, unless a look is previewed. */
    public final class LookState {
        private boolean previewing;

        public boolean isLocked() {
            return buttonHelper.isBlocked();
        }

        public boolean isPreviewing() {
            return previewing;
        }
    }

    /** A view of the panel that shows whether its choice is on. */
    public static final class ToggleView {
        @Nullable
        private final View view;

        ToggleView(@Nullable View view) {
            this.view = view;
        }

        public void setActive(boolean active) {
            if (view != null) {
                view.setActivated(active);
            }
        }
    }

    /** The preview button: highlighted while the chosen look is tried on. */
    public static final class PreviewView {
        @Nullable
        private final View view;

        PreviewView(@Nullable View view) {
            this.view = view;
        }

        public void setHighlighted(boolean highlighted) {
            if (view != null) {
                view.setSelected(highlighted);
            }
        }
    }

    /** Shows the panel's tip (how to keep a look among the favourites). */
    public static final class TipController {
        public void show(Activity activity, long durationMillis, boolean longDuration) {
            Toast.makeText(activity, R.string.live_look_favorite_tip,
                    longDuration || durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /** Where a favourite change of the panel comes from, as the live camera's events report it. */
    public final class EventInfo {
        public YMKLiveCamEvent.Source getSourceType() {
            return cameraCtrl.getLiveCamSource();
        }

        public YMKLiveCamEvent.Mode getTargetType() {
            return cameraCtrl.getLiveCamMode();
        }
    }

    /** The panel's list of looks; the selected row is the look on the camera. */
    public final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LookEffectItem.PellaLiaBase> items = new ArrayList<>();
        private int selectedPosition;
        private boolean effectSelected;

        @Nullable
        public LookEffectItem.PellaLiaBase getItemAt(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /** Whether the selected look is applied on the camera (so it is not applied again). */
        public boolean isEffectSelected() {
            return effectSelected;
        }

        public void setEffectSelected(boolean effectSelected) {
            this.effectSelected = effectSelected;
        }

        public void removeItem(int position) {
            items.remove(position);
            if (selectedPosition > position) {
                selectedPosition--;
            }
            notifyItemRemoved(position);
        }

        void setItems(List<LookEffectItem.PellaLiaBase> looks) {
            items.clear();
            items.addAll(looks);
            selectedPosition = Math.min(selectedPosition, Math.max(0, items.size() - 1));
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_makeup_look, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final LookEffectItem.PellaLiaBase item = items.get(position);
            final TextView name = holder.itemView.findViewById(R.id.lookItemName);
            if (name != null) {
                name.setText(item.getMetadata() != null && !item.getMetadata().getTitle().isEmpty()
                        ? item.getMetadata().getTitle() : PanelDataCenter.isDefaultLook(item.getGuid())
                        ? getString(R.string.compare_original) : item instanceof LookEffectItem.GuidPellaLia
                        ? ((LookEffectItem.GuidPellaLia) item).name : item.getGuid());
            }
            holder.itemView.setActivated(position == selectedPosition);
            holder.itemView.setSelected(item.isFavorite());
            // a touch goes to the touch handler (a tap applies the look, a long press opens its menu); a click that
            // comes with no touch applies it as a tap does
            holder.itemView.setOnTouchListener((view, event) -> touchHandler.onTouch(view, event, holder.getAdapterPosition()) || true);
            holder.itemView.setOnClickListener(view -> onItemClick(view, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public final LookState lookState = new LookState();
    private final Adapter adapter = new Adapter();
    private final EventInfo eventInfo = new EventInfo();
    private final TipController tipController = new TipController();
    private TouchHandler touchHandler;
    private ToggleView toggleView = new ToggleView(null);
    private PreviewView previewView = new PreviewView(null);
    @Nullable
    private View favoriteToggle;
    private boolean favoriteMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_live_look_effect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        touchHandler = new TouchHandler(this);
        final View root = getView();
        if (root == null) {
            return;
        }
        final RecyclerView list = root.findViewById(R.id.liveLookList);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        favoriteToggle = root.findViewById(R.id.liveLookFavoriteToggle);
        toggleView = new ToggleView(favoriteToggle);
        favoriteToggle.setOnClickListener(v -> {
            favoriteMode = !favoriteMode;
            toggleView.setActive(favoriteMode);
            loadLooks();
        });
        final View preview = root.findViewById(R.id.liveLookPreview);
        previewView = new PreviewView(preview);
        preview.setOnClickListener(v -> {
            lookState.previewing = !lookState.previewing;
            refreshPanelState();
        });
        loadLooks();
        // the content server's looks not stored yet are downloaded, then listed too (LookCategoryUnit.downloadLooks,
        // which the first-commit looks tabs call, LiveCategoryCtrl's NFT tab when none are stored)
        addDisposable(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit.downloadLooks()
                .completable().subscribe(this::loadLooks, ErrorHandler.DEFAULT));
    }

    @Override
    public String getScreenName() {
        return "livecam_looks_effect";
    }

    /** Lists the original look and the stored looks (or the favourites), each marked favourite or not. */
    private void loadLooks() {
        addDisposable(io.reactivex.Single.fromCallable(() -> {
            final android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
            final List<LookEffectItem.PellaLiaBase> looks = new ArrayList<>();
            looks.add(new LookEffectItem.GuidPellaLia(PanelDataCenter.DEFAULT_LOOK_GUID));
            if (db != null) {
                final List<String> favorites = database.LookDao.queryFavoriteGuids(db);
                for (String guid : listLookGuids(db, favorites)) {
                    final LookEffectItem.PellaLiaBase look = new LookEffectItem.GuidPellaLia(guid,
                            PanelDataCenter.getLookName(PanelDataCenter.getTrimmedLook(guid)));
                    look.setFavorite(favorites.contains(guid));
                    looks.add(look);
                }
                setFavoriteVisible(favoriteMode || !favorites.isEmpty());
            }
            return looks;
        }).subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(adapter::setItems, ErrorHandler.DEFAULT));
    }

    /** The looks the panel lists after the original look: the stored ones, or the favourites in favourites mode. */
    protected List<String> listLookGuids(android.database.sqlite.SQLiteDatabase db, List<String> favorites) {
        return favoriteMode ? favorites : database.LookDao.queryGuids(db);
    }

    /** A tap on a look: it is selected and put on the camera. */
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        selectItem(this, position, true, true);
    }

    /** Shows the tip of the string resource over the camera. */
    public void showTip(int messageId) {
        if (cameraCtrl != null && getActivity() != null) {
            cameraCtrl.showToast(getString(messageId));
        }
    }

    /** Shows the favourites toggle (there are favourites, or they are listed now) or hides it. */
    public void setFavoriteVisible(boolean visible) {
        final View toggle = favoriteToggle;
        if (toggle != null) {
            toggle.post(() -> toggle.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    /** Whether only the favourite looks are listed. */
    public boolean isFavoriteMode() {
        return favoriteMode;
    }

    /** Shows the toggle and the preview button as the list's state has them. */
    public void refreshPanelState() {
        toggleView.setActive(favoriteMode);
        previewView.setHighlighted(lookState.previewing && adapter.isEffectSelected());
    }

    /** The look put on the camera is applied: the toggle and preview show it. */
    @Override
    public void onLookApplied() {
        refreshPanelState();
    }

    /** The live session's look changed: the list is read again. */
    @Override
    public void refreshLiveLook() {
        loadLooks();
    }

    /** Puts the look at position on the camera (the original look takes the makeup off). */
    public void applyEffect(int position) {
        final LookEffectItem.PellaLiaBase item = adapter.getItemAt(position);
        final LiveCamera camera = cameraCtrl;
        if (item == null || camera == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final LookEffectItem.PellaLiaBase other = adapter.getItemAt(i);
            if (other != null) {
                other.setPreviewed(other == item);
            }
        }
        addDisposable(io.reactivex.Single.fromFuture(PanelDataCenter.getLook(item.getGuid(), NetworkTaskManager.createTaskGroup()))
                .flatMap(look -> io.reactivex.Single.fromFuture(BasePanel.applyLook(camera.getEffectCtrl().newRequest(), look,
                        NetworkTaskManager.createTaskGroup(), camera.getEffectCtrl().getExecutor())))
                .flatMap(task -> io.reactivex.Single.fromFuture(camera.getEffectCtrl().applyFor(BasePanel.class, task)))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(task -> refreshPanelState(), error -> {
                    Log.e(TAG, "apply look " + item.getGuid(), error);
                    if (adapter.getItemAt(adapter.getSelectedPosition()) == item) {
                        adapter.setEffectSelected(false);
                        refreshPanelState();
                    }
                }));
    }

    public static Adapter getAdapter(LookEffectPanel panel) {
        return panel.adapter;
    }

    public static EventInfo getLiveCamSource(LookEffectPanel panel) {
        return panel.eventInfo;
    }

    public static EventInfo getLiveCamTarget(LookEffectPanel panel) {
        return panel.eventInfo;
    }

    public static EventInfo getRemoveSource(LookEffectPanel panel) {
        return panel.eventInfo;
    }

    public static EventInfo getRemoveTarget(LookEffectPanel panel) {
        return panel.eventInfo;
    }

    /** The look's favourite mark changed: its row shows it. */
    public static void updateFavoriteState(LookEffectPanel panel, LookEffectItem item) {
        for (int i = 0; i < panel.adapter.getItemCount(); i++) {
            if (panel.adapter.getItemAt(i) == item) {
                panel.adapter.notifyItemChanged(i);
            }
        }
        panel.refreshPanelState();
    }

    /**
     * Selects the look at position; fromUser: the user tapped it; apply: it is put on the camera
     * (unless it is already).
     */
    public static void selectItem(LookEffectPanel panel, int position, boolean fromUser, boolean apply) {
        final int previous = panel.adapter.selectedPosition;
        panel.adapter.selectedPosition = position;
        panel.adapter.notifyItemChanged(previous);
        panel.adapter.notifyItemChanged(position);
        if (apply && (previous != position || !panel.adapter.isEffectSelected())) {
            panel.adapter.setEffectSelected(true);
            panel.applyEffect(position);
        }
    }

    public static ToggleView getToggleView(LookEffectPanel panel) {
        return panel.toggleView;
    }

    public static PreviewView getPreviewView(LookEffectPanel panel) {
        return panel.previewView;
    }

    /** The camera that hosts the panel (null before one is attached). */
    @Nullable
    public static LiveCamera getHost(LookEffectPanel panel) {
        return panel.cameraCtrl;
    }

    /** The same as getHost, for a caller that casts it to the camera's controller. */
    @Nullable
    public static Object getHostObject(LookEffectPanel panel) {
        return panel.cameraCtrl;
    }

    /** Whether the panel is shown in a live screen and takes taps. */
    public static boolean isPanelEnabled(LookEffectPanel panel) {
        return panel.isAdded() && !panel.lookState.isLocked();
    }

    public static TipController getTipController(LookEffectPanel panel) {
        return panel.tipController;
    }
}
