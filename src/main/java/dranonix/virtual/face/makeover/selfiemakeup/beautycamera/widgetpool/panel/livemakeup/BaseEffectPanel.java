/*
 * The base of the live camera's makeup panels of one feature (blush, eyelashes, foundation,
 * eyebrows): the feature's colours (the palette of the SKU applied to it) and its patterns, each in
 * a list. When the panel shows, and after each pick, the panel applies its pick to the camera
 * (applyEffect, on a worker thread); with no colour picked the feature's effect is cleared. The
 * panel's SKU listener is told when the feature's page is viewed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.Collections;

import app.live.LiveBaseFragment;
import concurrent.AsyncCallback;
import concurrent.Futures2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import errors.ErrorHandler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import reactivex.Completable;

public abstract class BaseEffectPanel extends LiveBaseFragment {
    private static final String TAG = "BaseEffectPanel";

    /** The feature's colours; a pick applies the effect. */
    public ColorAdapter colorAdapter;

    /** Same list as colorAdapter: the feature's palette. */
    public ColorAdapter paletteAdapter;

    /** The feature's patterns; a pick applies the effect. */
    public LivePropertyAdapter<PatternView.PatternInfo> patternAdapter;

    /** Told how an apply ended: a failure is logged. */
    public final FutureCallback<Object> applyCallback = new AsyncCallback<Object>() {
        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "apply effect", t);
        }
    };


    private final CompositeDisposable rxDisposables = new CompositeDisposable();

    /** The panel's layout. */
    public abstract int getLayoutId();

    /** The settings of the feature: the SKU applied to it, whose palette the colours are. */
    public abstract MakeupState.BeautyModeSettings getBeautyModeSettings();

    @Override
    public String getScreenName() {
        return getBeautyMode().name();
    }

    @Nullable
    @Override
    public View getLayoutContainer() {
        return getView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The lists are filled on a worker thread and the saved pick put back (createRestoreTask); the
     * panel then binds them to their views, on the main thread, shows its pick on the camera and
     * tells its SKU listener the page was viewed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        colorAdapter = paletteAdapter = new ColorAdapter(getActivity(), getBeautyModeSettings());
        patternAdapter = createPatternAdapter();
        rxDisposables.add(io.reactivex.Completable.fromAction(() -> {
                    colorAdapter.loadItems();
                    patternAdapter.loadItems();
                })
                .andThen(createRestoreTask())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    bindList(R.id.livemakeupColorList, colorAdapter, (parent, view, position, id) -> onColorSelected(position));
                    bindList(R.id.livemakeupPatternList, patternAdapter, (parent, view, position, id) ->
                            rxDisposables.add(onPatternSelected(position, this).completable()
                                    .observeOn(Schedulers.io())
                                    .subscribe(this::applyEffect, ErrorHandler.DEFAULT)));
                    colorAdapter.notifyDataSetChanged();
                    patternAdapter.notifyDataSetChanged();
                    final Bundle bundle = getBundle();
                    onPanelOpened(bundle == null ? -1 : bundle.getInt("SKU_ID", -1));
                    getDefaultSkuPanelState().onFeatureRoomViewed();
                    runApplyEffect();
                }, ErrorHandler.DEFAULT));
    }

    private void bindList(int listId, android.widget.ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        final View view = getView() == null ? null : getView().findViewById(listId);
        if (view instanceof AbsListView) {
            ((AbsListView) view).setAdapter(adapter);
            ((AbsListView) view).setOnItemClickListener(listener);
        }
    }

    /** The panel's pattern list: the feature's patterns, by name. */
    public LivePropertyAdapter createPatternAdapter() {
        return new PatternNameAdapter(getActivity(), getBeautyMode());
    }

    /** The panel was opened, for the SKU with the id (-1 for none). */
    public void onPanelOpened(int sourceSkuId) {
    }

    /** A colour was picked: it is applied. */
    public void onColorSelected(int position) {
        colorAdapter.setSelectedIndex(position);
        onItemClicked(position);
        runApplyEffect();
    }

    /** The item at position of the panel's list was tapped. */
    public void onItemClicked(int position) {
    }

    /** A pattern was picked; the task ends once the pick is kept. */
    public Completable onPatternSelected(int position, BaseEffectPanel panel) {
        return Completable.fromAction(() -> panel.patternAdapter.setSelectedIndex(position));
    }

    /** Puts the saved pick back when the panel shows; nothing to put back by default. */
    public Completable createRestoreTask() {
        return Completable.complete();
    }

    private void runApplyEffect() {
        rxDisposables.add(io.reactivex.Completable.fromAction(this::applyEffect)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, ErrorHandler.DEFAULT));
    }

    /** Applies the panel's pick to the camera. */
    @WorkerThread
    public void applyEffect() {
        onPanelShow();
    }

    /** Applies the panel's pick to the camera; the panels that pick colours and patterns give it. */
    @WorkerThread
    public void onPanelShow() {
    }

    /** Takes the feature's effect off the camera: it is applied with no colour. */
    @WorkerThread
    public void clearEffect() {
        final ApplyEffectCtrl.ApplyTask task = applyEffectCtrl.newRequest(getBeautyMode())
                .setColors(Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList())
                .build();
        Futures2.addCallback(cameraCtrl.getApplyEffectCtrl().apply(task), applyCallback, CallingThread.ANY);
    }

    @Override
    public void onDestroyView() {
        rxDisposables.clear();
        super.onDestroyView();
    }

    /** The feature's page was viewed (onFeatureRoomViewed): onAction. */
    public abstract class EffectListener extends SkuPanel.Base {
        public abstract void onAction();

        @Override
        public void onFeatureRoomViewed() {
            onAction();
        }
    }

    /** An EffectListener that logs the page view of the feature. */
    public abstract class BaseEventListener extends EffectListener {
        public abstract void logPageView();

        @Override
        public void onAction() {
            logPageView();
        }
    }

    /**
     * The colours of the feature's palette (the settings' colours), each as a named colour; the
     * selected one is the pick.
     */
    public static class ColorAdapter extends LivePropertyAdapter<YMKPrimitiveData.Color> {
        private final MakeupState.BeautyModeSettings settings;

        public ColorAdapter(Activity activity, MakeupState.BeautyModeSettings settings) {
            super(activity);
            this.settings = settings;
        }

        @Override
        public void loadItems() {
            items.clear();
            for (YMKPrimitiveData.EyebrowDataSet color : settings.getColors()) {
                items.add(color instanceof YMKPrimitiveData.Color ? (YMKPrimitiveData.Color) color
                        : new YMKPrimitiveData.Color(color.getColor(), ""));
            }
            if (getSelectedPosition() < 0 && !items.isEmpty()) {
                setSelectedIndex(0);
            }
        }

        /** The index of the colour at position in the palette (the list is the palette). */
        public int getSelectionIndex(int position) {
            return position;
        }

        /** The guid of the SKU that the colour at position belongs to. */
        public String getSku(int position) {
            return settings.getSkuMetadata() == null ? "" : settings.getSkuMetadata().getGuid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            final YMKPrimitiveData.Color color = getItem(position);
            view.setBackgroundColor(color == null ? 0 : 0xFF000000 | color.getColor());
            view.setText(color == null ? "" : color.getName());
            view.setActivated(position == getSelectedPosition());
            view.setMinimumHeight(96);
            view.setMinimumWidth(96);
            return view;
        }
    }

    /** The feature's patterns by name (their guid). */
    public static class PatternNameAdapter extends LivePatternAdapter {
        public PatternNameAdapter(Activity activity, com.pf.ymk.model.BeautyMode mode) {
            super(activity, mode);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            final PatternView.PatternInfo pattern = getItem(position);
            view.setText(pattern == null ? "" : pattern.patternId);
            view.setActivated(pattern != null && pattern.selected);
            return view;
        }
    }
}
