/*
 * Ties an eyelash sub-panel's item grid, found inside the host panel's layout, to a SkuUnit
 * controller, and sends the controller's selection and index events on to the host's intensity and
 * toast controls and then to the subclass hook onSkuUpdated. Data loads run on BackgroundTask and
 * are bridged into Guava ListenableFutures that complete with the loaded list or the thrown error.
 * Getters and setters pass through to the controller, which is built in the constructor.
 * ClosableTask closes a held resource when its callback finishes, and Callback and Notifier each
 * offer a NOOP instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CloseableHolder;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.List;

import task.BackgroundTask;
import callback.AsyncCallback;

public abstract class SkuPanel2 {

    public final EyelashesPanel host;
    public final View container;
    public final RecyclerView gridView;

    public final SkuUnit skuController;
    public final ItemActionUnit skuAdapter;

    /**
     * Finds the container by id under panelRoot, then the grid inside that container; a missing
     * container makes the grid lookup throw a NullPointerException. The method references are
     * registered before build(), so the controller can call back into this panel from then on.
     */
    public SkuPanel2(EyelashesPanel host, View panelRoot, @IdRes int id, ItemSubType subtype, boolean preselect) {

        this.host = host;
        this.container = panelRoot.findViewById(id);
        this.gridView = (RecyclerView) container.findViewById(R.id.itemGridView);
        // With a null item animator, the RecyclerView shows item changes without its default
        // change animations.
        gridView.setItemAnimator(null);

        final SkuUnit.Builder builder = new SkuUnit.Builder(host, container)
                .setSubType(subtype)
                .setOnSkuSelected(this::onSkuSelected)
                .setOnIndexChanged(this::onSkuIndexChanged)
                .addSeekBar(0, host.getIntensitySeekBar());
        // When preselect is true, the builder is asked to select the first item when it builds the
        // controller.
        if (preselect) {
            builder.preselectFirst();
        }
        skuController = builder.build();
        // The adapter needs the controller's item host, so it can only be created after build().
        skuAdapter = new ItemActionUnit(skuController.getSkuHandler());
    }

    /**
     * Returns at once with an unfinished future; PanelDataCenter.loadDataSets runs in the
     * background task, and the listener completes the future with the list on success or with the
     * throwable on error.
     */
    public static ListenableFuture<List<YMKPrimitiveData.EyebrowDataSet>> loadItemsAsync(final YMKPrimitiveData.DataType dataType) {
        final SettableFuture<List<YMKPrimitiveData.EyebrowDataSet>> result = SettableFuture.create();
        new BackgroundTask<Void, Void, List<YMKPrimitiveData.EyebrowDataSet>>() {
            @Override
            public List<YMKPrimitiveData.EyebrowDataSet> doInBackground(Void... voids) {
                return PanelDataCenter.loadDataSets(dataType);
            }
        }
                .execute(new BackgroundTask.Listener<List<YMKPrimitiveData.EyebrowDataSet>>() {
                             @Override
                             public void onError(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task, Throwable throwable) {
                                 result.setException(throwable);
                             }

                             @Override
                             public void onSuccess(BackgroundTask<?, ?, List<YMKPrimitiveData.EyebrowDataSet>> task, List<YMKPrimitiveData.EyebrowDataSet> eyebrowDataSets) {
                                 result.set(eyebrowDataSets);
                             }
                         }, new Void[0]

                );
        return result;
    }

    /**
     * Refreshes the intensity control first, then sets the toast. It gets the selected group's id
     * only when metadata is the SkuManager.EMPTY_SKU instance, compared by identity, and null
     * otherwise. userInteracts and callback are passed unchanged to the subclass hook.
     */
    private void onSkuSelected(final SkuUnit sku, final SkuMetadata metadata, boolean userInteracts, final SkuUnit.SkuMetadataCallback callback) {
        host.refreshIntensityUnit();
        host.updateToastVisibility(metadata == SkuManager.EMPTY_SKU ? sku.getSelectedPalette().getGuid() : null);
        onSkuUpdated(userInteracts, callback);
    }

    /**
     * Subclass hook, called after every selection once the host's intensity and toast have been
     * updated.
     */
    public abstract void onSkuUpdated(boolean userInteracts, final SkuUnit.SkuMetadataCallback callback);

    /**
     * Index 0 always clears the toast, whatever is selected. Any other index uses the same rule as
     * onSkuSelected: at index 2 with NONE selected, the toast gets the group id.
     */
    private void onSkuIndexChanged(final SkuUnit sku, int index) {
        if (index == 0) {
            host.updateToastVisibility(null);
        } else {
            host.updateToastVisibility(sku.getSkuMetadata() == SkuManager.EMPTY_SKU ? sku.getSelectedPalette().getGuid() : null);
        }
    }

    /**
     * Same future bridge as loadItemsAsync, but it runs the controller's group load, so it needs a
     * constructed instance.
     */
    public final ListenableFuture<List<SkuUnit.SkuItem>> loadSkuGroups() {
        final SettableFuture<List<SkuUnit.SkuItem>> result = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.SkuItem>>() {
            @Override
            public List<SkuUnit.SkuItem> doInBackground(Void... voids) {
                return skuController.loadSkuGroups();
            }
        }
                .execute(new BackgroundTask.Listener<List<SkuUnit.SkuItem>>() {
                             @Override
                             public void onError(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, Throwable throwable) {
                                 result.setException(throwable);
                             }

                             @Override
                             public void onSuccess(BackgroundTask<?, ?, List<SkuUnit.SkuItem>> task, List<SkuUnit.SkuItem> skuGroups) {
                                 result.set(skuGroups);
                             }
                         }, new Void[0]

                );
        return result;
    }

    /**
     * Same bridge again, for the controller's selection list.
     */
    public final ListenableFuture<List<SkuUnit.PatternSku>> loadSkuSelections() {
        final SettableFuture<List<SkuUnit.PatternSku>> result = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit.PatternSku>>() {
            @Override
            public List<SkuUnit.PatternSku> doInBackground(Void... voids) {
                return skuController.getPatterns();
            }
        }
                .execute(new BackgroundTask.Listener<List<SkuUnit.PatternSku>>() {
                             @Override
                             public void onError(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, Throwable throwable) {
                                 result.setException(throwable);
                             }

                             @Override
                             public void onSuccess(BackgroundTask<?, ?, List<SkuUnit.PatternSku>> task, List<SkuUnit.PatternSku> patternSkus) {
                                 result.set(patternSkus);
                             }
                         }, new Void[0]

                );
        return result;
    }

    //region getter
    public final BeautyMode getBeautyMode() {
        return host.getBeautyMode();
    }

    /**
     * Marked for worker threads; call it off the main thread.
     */
    @WorkerThread
    public final SkuUnit.PatternSku getSelectedSku() {
        return skuController.getSelectedPattern();
    }

    public final ItemActionUnit getSkuAdapter() {
        return skuAdapter;
    }

    public final SkuUnit.SkuItem getSelectedGroup() {
        return skuController.getSelectedPalette();
    }

    public final EyelashesPanel getHost() {
        return host;
    }

    public final SkuUnit.PatternSku getSelectedSelection() {
        return skuController.getSelectedPattern();
    }

    public final SkuUnit getSkuController() {
        return skuController;
    }

    public final boolean isItemsLoaded() {
        return skuController.isItemsLoaded();
    }

    /**
     * Reads only the given session, not this panel. It is true only when the session has a sku
     * state and that state has a selected item. A null session throws a NullPointerException.
     */
    public final boolean hasActiveSession(SessionState session) {
        return session.getMakeupState() != null && session.getMakeupState().getSettings(getBeautyMode()) != null;
    }

    public final boolean isSelectionEnabled() {
        return skuController.isSelectionEnabled();
    }

    /**
     * Whether the unit holds a product of its own sub type: its selected palette is one of its SKUs,
     * not the none entry, nor the other tab's product that it took over (the mascara unit follows
     * the chosen lash's palette).
     */
    public final boolean isSkuLoaded() {
        SkuUnit.SkuItem palette = skuController.getSelectedPalette();
        if (palette == SkuUnit.SkuItem.NONE) {
            return false;
        }
        ItemSubType skuSubType = ItemSubType.of(getBeautyMode(), palette.getMetadata() == null ? null : palette.getMetadata().getSubType());
        return skuSubType == ItemSubType.NONE || skuController.getSubType() == ItemSubType.NONE || skuSubType == skuController.getSubType();
    }
    //endregion

    //region setter
    public final void selectGroup(final SkuUnit.SkuItem group) {
        skuController.selectGroup(group);
    }

    public final void selectSku(final SkuUnit.PatternSku selection) {
        skuController.setSelectedPattern(selection);
    }

    public final void refresh() {
        skuController.refresh();
    }
    //endregion

    public static abstract class ClosableTask<Result> extends AsyncCallback<Result> {

        /**
         * Closed by onFinish; the holder is passed in by the caller.
         */
        public final CloseableHolder resource;

        public ClosableTask(@NonNull CloseableHolder resource) {
            this.resource = resource;
        }

        /**
         * Closes the resource each time the callback finishes. A subclass that overrides this
         * without calling super leaves the resource open.
         */
        @Override
        public void onFinish() {
            resource.close();
        }
    }

    public interface Callback {
        /**
         * Lets callers pass an instance that does nothing where a callback is optional.
         */
        static final Callback NOOP = () -> {
        };

        void run();
    }

    public interface Notifier {
        /**
         * The same do-nothing default, for Notifier.
         */
        static final Notifier NOOP = () -> {
        };

        void execute();
    }
}
