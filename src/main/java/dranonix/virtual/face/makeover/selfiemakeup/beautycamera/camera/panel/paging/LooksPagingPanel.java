package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.makeupcam.camera.MakeupCamera;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.live.LiveBaseFragment;
import app.look.panel.BaseLookPresenter;
import app.look.panel.LookCategoryPresenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import errors.ErrorHandler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ws.FlexibleItem;

/**
 * The live camera's looks page: its presenter loads the page's looks (after syncNftLooks), the page
 * lists them, and picking one applies it to the camera (MakeupCamera's look). A page that cannot
 * pick looks directly (canSelectLook) lets handleLookSelection decide each pick.
 */
public class LooksPagingPanel extends LiveBaseFragment implements PanelPager {

    /** Loads and holds the page's looks; made by initPanel. */
    public BaseLookPresenter presenter;

    /** The live camera as the page sees it; null until the panel is attached to a camera. */
    public LiveCameraView mCameraUiInterface;

    /** The page's view. */
    public View mPanel;

    @Nullable
    private RecyclerView recyclerView;

    @Nullable
    private RecyclerView.Adapter<?> adapter;

    private final CompositeDisposable rxDisposables = new CompositeDisposable();

    @Override
    public String getScreenName() {
        return "LooksPage";
    }

    /** A looks page edits no single beauty mode. */
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Nullable
    @Override
    public View getLayoutContainer() {
        return mPanel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPanel = inflater.inflate(R.layout.panel_looks_paging, container, false);
        return mPanel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getCameraCtrl() instanceof LiveCameraView) {
            mCameraUiInterface = (LiveCameraView) getCameraCtrl();
        }
        initPanel();
    }

    /** Makes the page's presenter: the looks of the camera's modes. */
    public void initPanel() {
        presenter = new LookCategoryPresenter(this, mCameraUiInterface);
    }

    /** Lists the looks in the page's list and loads them. */
    public void initViews() {
        setRecyclerView(mPanel.findViewById(R.id.lookCategoryRecyclerView));
        loadLooks();
    }

    /** Syncs the page's looks, has the presenter load them, and shows the page's category. */
    public final void loadLooks() {
        addDisposable(syncNftLooks().completable()
                .andThen(presenter.refresh())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onLookCategoriesLoaded(Collections.singletonList(
                        new LookCategoryUnit.LookCategory(getSourceType().name(), getScreenName()))), ErrorHandler.DEFAULT));
    }

    /** The page's looks were loaded: the page names their category and lists them; a tap picks one. */
    public void onLookCategoriesLoaded(List<LookCategoryUnit.LookCategory> categories) {
        final StringBuilder names = new StringBuilder();
        for (LookCategoryUnit.LookCategory category : categories) {
            names.append(names.length() == 0 ? "" : ", ").append(category.name);
        }
        ((TextView) mPanel.findViewById(R.id.lookCategoryContainer)).setText(names);
        final LookAdapter looks = new LookAdapter(new ArrayList<FlexibleItem>(presenter.getItems()), () -> false, null);
        looks.mItemClickListener = (view, position) -> {
            selectItem(position, false, true);
            return true;
        };
        setAdapter(looks);
    }

    /** Brings the page's looks in line with where they come from first; nothing for stored looks. */
    public xt.a_2 syncNftLooks() {
        return xt.a_2.k();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /** The page's list; null before initViews. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Nullable
    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    /** The page's list shows the adapter. */
    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /** Whether a pick applies the look at once; else handleLookSelection decides. */
    public boolean canSelectLook() {
        return true;
    }

    /** Whether a look is previewed on the camera while it is only being chosen. */
    public boolean isPreviewEnabled() {
        return true;
    }

    /** Where the page's looks come from. */
    public YMKPrimitiveData.SourceType getSourceType() {
        return YMKPrimitiveData.SourceType.DEFAULT;
    }

    /**
     * Picks the look at position: it is applied when the page picks looks directly or
     * handleLookSelection accepts it, and the list scrolls to it when smoothScroll.
     */
    public void selectItem(int position, boolean isAutoSelected, boolean smoothScroll) {
        final LookEffectItem.BaseItem item = presenter.getItem(position);
        if (item == null) {
            return;
        }
        final String guid = item.getLookId();
        if (canSelectLook() || handleLookSelection(guid, item.metadata, position, isAutoSelected)) {
            presenter.setSelectedPosition(position);
            MakeupCamera.getInstance().lookID = guid;
            onPositionChanged(position);
            presenter.notifyDataSetChanged();
        }
        if (smoothScroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /** Whether a pick of the look is applied; a page that picks directly never asks. */
    public boolean handleLookSelection(String guid, @Nullable MakeupItemMetadata metadata, int position, boolean isAutoSelected) {
        return true;
    }

    /** The picked look changed. */
    public void onPositionChanged(int position) {
    }

    /** The look filter of the page changed (to type, from value on). */
    public void onLookTypeChanged(PanelDataCenter.LookType type, long value) {
        addDisposable(presenter.refresh().subscribe(() -> presenter.notifyDataSetChanged(), ErrorHandler.DEFAULT));
    }

    /** The stored look with the id, as the page's item; a placeholder for no id. */
    @Override
    public LookEffectItem.BaseItem resolvePellaLia(@Nullable String lookId, @Nullable Collection<String> collectionIds) {
        return lookId == null ? new LookEffectItem.PlaceholderItem(null) : new LookEffectItem.DownloadedItem(lookId);
    }

    /** The look that the page lists under the id; null for one it does not list. */
    @Nullable
    public LookCategoryUnit.LookCategoryItem findLookCategoryItem(String lookId) {
        return presenter.isLookListed(lookId) ? LookCategoryUnit.findLookCategoryItem(lookId) : null;
    }

    /** Shows the look: picks it when the page lists it, else loads it first. */
    public void showLook(String guid) {
        final int position = presenter.indexOf(guid);
        if (position >= 0) {
            selectItem(position, true, true);
        } else {
            loadLooksForGuid(guid, item -> {
                presenter.addItem(item);
                selectItem(presenter.indexOf(guid), true, true);
            });
        }
    }

    /** Loads the stored look with the guid for a page that does not list it yet. */
    public void loadLooksForGuid(String guid, LookLoader.Callback listener) {
        listener.onLookLoaded(resolvePellaLia(guid, null));
    }

    /** Loads the look of the look tree's metadata and hands it to the listener. */
    public final void loadMetadata(MakeupItemMetadata metadata, LookLoader.Callback listener, @Nullable Collection<String> collectionIds) {
        listener.onLookLoaded(new LookEffectItem.TreeItem(metadata, false));
    }

    /** Opens the page that the request names: the look it names is shown. */
    public void showPanel(PanelPager.Request request) {
        if (request.force || !request.lookGuid.equals(MakeupCamera.getInstance().lookID)) {
            showLook(request.lookGuid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPanelResume();
    }

    /** The page came back on screen. */
    public void onPanelResume() {
    }

    @Override
    public void onPause() {
        onPanelPause();
        super.onPause();
    }

    /** Keeps an RxJava subscription until the page's view is gone. */
    public void addDisposable(Disposable disposable) {
        rxDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        rxDisposables.clear();
        super.onDestroyView();
    }
}
