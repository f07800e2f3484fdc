/*
 * Models the entries of a background picker list. Every item has a non-null guid, reports its kind
 * through Type, and exposes readiness, a file path or a bitmap. BaseItem binds an item into a
 * BackgroundViewHolder: it requires a BlushPanel adapter, sends touches to that adapter's
 * touchHandler, and sets position flags. For FREE and PREMIUM items it also derives an
 * InPlaceDownloadState and attaches to any download already running for the guid. Each item keeps
 * its own inPlaceState, which binding, progress callbacks and clicks all read and change, so a
 * rebind resets it from isReady.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.io.File;
import java.util.List;
import java.util.Objects;

import backgrounds.BackgroundModel;
import backgrounds.BackgroundResource;

import collections.CollectionUtils;

import preconditions.Preconditions2;

import io.reactivex.Observable;

public interface BackgroundItem {
    enum Type {
        BUILD_IN,
        PREMIUM,
        FREE,
        PHOTO_PICK,
        CUSTOM,
    }
    boolean isReady();

    @NonNull
    String getGuid();

    Type getType();

    String getPath();

    Bitmap getBitmap();

    /**
     * Base for all concrete items. By default an item is not ready, has an empty path and a null
     * bitmap, and subclasses override only what differs.
     */
    abstract class BaseItem extends ws.BaseFlexibleItem<BackgroundViewHolder> implements BackgroundItem {
        public final String guid;
        /**
         * Stays UNKNOWN until a FREE or PREMIUM bind sets it, and in that state a click only logs.
         * Other types keep whatever value they have.
         */
        public InPlaceDownloadState inPlaceState = InPlaceDownloadState.UNKNOWN;

        public BaseItem(@NonNull String guid) {
            // Rejects a null guid with a NullPointerException before the field is set, which keeps
            // getGuid's @NonNull promise true.
            Objects.requireNonNull(guid);
            this.guid = guid;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.background_item;
        }

        @Override
        public BackgroundViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter) {
            return new BackgroundViewHolder(view, adapter);
        }

        public boolean isDraggable() {
            return false;
        }

        @Override
        @NonNull
        public String getGuid() {
            return guid;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        /** Whether the item is paid content (a premium background), which a user without premium cannot use. */
        public boolean isPremiumLocked() {
            return getType() == Type.PREMIUM;
        }

        @Override
        public String getPath() {
            return "";
        }

        @Override
        public Bitmap getBitmap() {
            return null;
        }

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> abstractAdapter, BackgroundViewHolder adapterIViewHolder, int position, List<Object> payloads) {
            // Binding fails at once with an IllegalArgumentException for any other adapter type,
            // because touch, click and download tracking all read BlushPanel fields.
            if (!(abstractAdapter instanceof BlushPanel)) {
                throw new IllegalArgumentException("Incompatible adapter! Need " + BlushPanel.class.getSimpleName() + " but get " + abstractAdapter.getClass().getSimpleName());
            }
            BlushPanel adapter = (BlushPanel) abstractAdapter;
            // The position is captured at bind time. The listener is replaced on every bind, so it
            // always reports the most recent position.
            adapterIViewHolder.itemView.setOnTouchListener((view, event) -> {
                BlushPanel unwrappedAdapter = adapter;
                return handleTouch(unwrappedAdapter, position, view, event);
            });
            adapterIViewHolder.setFirst(position == 0);
            // A PHOTO_PICK item is flagged as the first photo pick only when it sits at position
            // 1, directly after the position-0 row.
            adapterIViewHolder.setFirstPhotoPick(getType() == Type.PHOTO_PICK && position == 1);
            adapterIViewHolder.setItemId(position);
            adapterIViewHolder.setItem(this);
            // download
            switch (getType()) {
                case FREE:
                case PREMIUM:
                    // update view
                    InPlaceDownloadState state = InPlaceDownloadState.CAN_DOWNLOAD;
                    if (isReady()) {
                        state = InPlaceDownloadState.DOWNLOAD_COMPLETED;
                    }
                    inPlaceState = state;
                    adapterIViewHolder.setDownloadState(state);
                    // follow a download that is already running
                    if (position != 0) {
                        DownloadTask task = DownloadTaskManager.getTask(DownloadKey.Keys.background(getGuid()));
                        // A null task means no download is running for this guid, and the view
                        // keeps the state chosen above.
                        if (task != null) {
                            adapterIViewHolder.showProgress();
                            inPlaceState = InPlaceDownloadState.DOWNLOADING;
                            adapterIViewHolder.showDownloading();
                            // A progress callback is attached only when the guid is not yet in
                            // adapter.downloadingGuids. Once it is there, later binds take
                            // progress from the payload instead.
                            if (!adapter.downloadingGuids.contains(getGuid())) {
                                adapter.addDownloadTask(
                                        task.progress(progress -> updateDownloadProgress(adapterIViewHolder, progress.getFraction()), io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                                        getGuid());
                            } else if (!CollectionUtils.isEmpty(payloads) && payloads.get(0) instanceof Double) {
                                Double progress = (Double) payloads.get(0);
                                adapterIViewHolder.showProgress();
                                // The payload is a fraction and the cast truncates. For example,
                                // 0.456 gives 45 and 0.999 gives 99, which stays DOWNLOADING; only
                                // 1.0 reaches 100 and marks the item completed.
                                int progressInt = (int) (progress * 100.0);
                                if (progressInt >= 100) {
                                    inPlaceState = InPlaceDownloadState.DOWNLOAD_COMPLETED;
                                    adapterIViewHolder.showDownloaded();
                                }
                                adapterIViewHolder.setProgress(progressInt);
                            }
                        }
                    }
                    break;
            }
            // click listener
            adapterIViewHolder.itemView.setOnClickListener((v) -> onItemClick(adapter, position, adapterIViewHolder, v));
        }

        /**
         * Static so the touch lambda can delegate to it. The returned boolean is whatever the
         * adapter's handler decides about consuming the event.
         */
        public static boolean handleTouch(BlushPanel adapter, int position, View view, MotionEvent event) {
            return adapter.touchHandler.onTouch(view, event, position);
        }

        /**
         * Callback path for a running task. The fraction is scaled to a percentage, but completion
         * is tested on the raw double (>= 1.0) rather than on the truncated int.
         */
        private void updateDownloadProgress(BackgroundViewHolder adapterIViewHolder, double progress) {
            adapterIViewHolder.setProgress((int) (progress * 100));
            if (progress >= 1.0)
            {
                inPlaceState = InPlaceDownloadState.DOWNLOAD_COMPLETED;
                adapterIViewHolder.showDownloaded();
            }
        }

        /**
         * The click is first forwarded to adapter.mItemClickListener when it is set. Then only the view state
         * toggles: CAN_DOWNLOAD goes to DOWNLOADING and DOWNLOADING goes back to CAN_DOWNLOAD.
         * UNKNOWN and DOWNLOAD_COMPLETED only log.
         */
        private void onItemClick(BlushPanel adapter, int position, BackgroundViewHolder adapterIViewHolder, View v) {
            if (adapter.mItemClickListener != null) {
                adapter.mItemClickListener.onItemClick(v, position);
            }
            switch (inPlaceState) {
                case UNKNOWN:
                    Log.g("BaseItem", "state " + inPlaceState);
                    break;
                case CAN_DOWNLOAD:
                    inPlaceState = InPlaceDownloadState.DOWNLOADING;
                    adapterIViewHolder.showDownloading();
                    break;
                case DOWNLOADING:
                    inPlaceState = InPlaceDownloadState.CAN_DOWNLOAD;
                    adapterIViewHolder.showCanDownload();
                    break;
                case DOWNLOAD_COMPLETED:
                    Log.g("BaseItem", "from StateDownloadCompleted to StateDownloadCompleted");
                    break;
            }
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality, so two items with the same guid count as different items.
            // hashCode keeps the matching identity-based contract.
            return this == o;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    enum InPlaceDownloadState {
        UNKNOWN,
        CAN_DOWNLOAD,
        DOWNLOADING,
        DOWNLOAD_COMPLETED,
    }

    /**
     * Holds either a model or a resource, depending on the constructor used, and is ready once a
     * model is present.
     */
    class DownloadItem extends BaseItem implements ws.ExpandableItem<BackgroundViewHolder, BaseItem> {
        @Override
        public List<BaseItem> getSubItems() {
            return null;
        }

        @Override
        public boolean isExpanded() {
            return false;
        }

        @Override
        public void setExpanded(boolean expanded) {
        }

        @Override
        public int getExpansionLevel() {
            return 0;
        }

        @Override
        public boolean isReady() {
            return model != null;
        }

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, BackgroundViewHolder holder, int position, List<Object> payloads) {
            // Hides the premium icon and hint after the base binding. Subclasses that show them
            // call this first, so their own settings win.
            super.bindViewHolder(adapter, holder, position, payloads);
            holder.setPremiumIconVisible(false);
            holder.setPremiumHintVisible(false);
        }

        @Override
        public String getPath() {
            // Prefers the model's path and falls back to resource.path when the item was built
            // from a resource and no model has been set.
            return model != null ? model.getPath() : resource.path;
        }

        @Override
        public Type getType() {
            return null;
        }

        public BackgroundModel model;
        public BackgroundResource resource;

        public DownloadItem(@NonNull BackgroundModel model) {
            // The guid comes from the model, so a model with a null guid fails in BaseItem's
            // constructor.
            super(model.guid);
            this.model = model;
        }

        public DownloadItem(@NonNull BackgroundResource resource) {
            super(resource.guid);
            this.resource = resource;
        }

        /**
         * When a model is already held, it returns that model directly. Otherwise it asks
         * PanelDataCenter for the model by guid, with setModel attached to that request.
         */
        public Observable<BackgroundModel> loadModel() {
            if (isReady()) {
                // checkNotNull re-guards the read, even though isReady has just confirmed the
                // model is non-null.
                return Observable.just((BackgroundModel) Preconditions2.checkNotNull(model));
            }
            return PanelDataCenter.getBackgroundModel(getGuid(), NetworkTaskManager.getInstance()).doOnNext(this::setModel);
        }

        private void setModel(BackgroundModel model) throws Exception {
            this.model = model;
        }

        /** Where the item's download is, when its list gave one; null: it is downloaded by its guid. */
        @androidx.annotation.Nullable
        public app.model.DownloadMetadata downloadMetadata;

        /**
         * The picture that the store's preview shows, relative to the content server, as the item's
         * downloaded metadata names it (backgrounds/GUID/THUMBNAIL); null when it names none.
         */
        @androidx.annotation.Nullable
        public String getPreviewSource() {
            if (!(model instanceof app.model.BackgroundInfo)) {
                return null;
            }
            try {
                String thumbnail = new org.json.JSONObject(((app.model.BackgroundInfo) model).metadata).optString("thumbnail", "");
                return thumbnail.isEmpty() ? null : "backgrounds/" + getGuid() + "/" + thumbnail;
            } catch (Exception e) {
                return null;
            }
        }

        /** The name that the store knows the item's preview by: its guid. */
        public String getPreviewName() {
            return getGuid();
        }
    }

    /**
     * Marked as premium for non-VIP users and the only stock item type that is draggable.
     */
    class PremiumItem extends DownloadItem {
        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, BackgroundViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(adapter, holder, position, payloads);
            BlushPanel backgrounds = (BlushPanel) adapter;
            // VIP status is read on every bind, so a purchase shows up on the next rebind.
            boolean isVipUser = IAPInfo.getInstance().isVip();
            holder.setPremiumIconVisible(!isVipUser);
            // The hint appears only on the adapter's selected row, and only for non-VIP users.
            holder.setPremiumHintVisible(position == backgrounds.getSelectedPosition() && !isVipUser);

        }

        public PremiumItem(@NonNull BackgroundResource resource) {
            super(resource);
        }

        public PremiumItem(@NonNull BackgroundModel model) {
            super(model);
        }

        @Override
        public boolean isDraggable() {
            return true;
        }
        @Override
        public Type getType() {
            return Type.PREMIUM;
        }
    }


    /**
     * Differs from DownloadItem only in reporting FREE, so it takes the download-state branch of
     * BaseItem's binding.
     */
    class FreeItem extends DownloadItem {
        public FreeItem(@NonNull BackgroundResource resource) {
            super(resource);
        }

        public FreeItem(@NonNull BackgroundModel model) {
            super(model);
        }

        @Override
        public Type getType() {
            return Type.FREE;
        }
    }

    /**
     * Always ready. Its draggable flag also acts as the premium marker, so the icon and hint show
     * only when the item is draggable and the user is not VIP.
     */
    class CustomItem extends DownloadItem {
        public final boolean draggable;
        public final long timestamp;

        public CustomItem(@NonNull BackgroundModel model, boolean draggable, long timestamp) {
            super(model);
            this.draggable = draggable;
            this.timestamp = timestamp;
        }

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, BackgroundViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(adapter, holder, position, payloads);
            // Forced to show as downloaded. CUSTOM skips the download switch, so inPlaceState
            // keeps its earlier value, UNKNOWN at first.
            holder.showDownloaded();
            BlushPanel blushPanel = (BlushPanel) adapter;
            holder.setPremiumIconVisible(draggable && !IAPInfo.getInstance().isVip());
            holder.setPremiumHintVisible(draggable && position == blushPanel.getSelectedPosition() && !IAPInfo.getInstance().isVip());
        }

        @Override
        public boolean isDraggable() {
            return draggable;
        }

        public long getLastModified() {
            // Reads the modification time of the file at getPath(). File.lastModified returns 0
            // when the file is missing or cannot be read.
            return new File(getPath()).lastModified();
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public Type getType() {
            return Type.CUSTOM;
        }

    }

    /**
     * Carries an in-memory bitmap instead of a file, so getPath stays the empty string from
     * BaseItem.
     */
    class PhotoPickItem extends BaseItem {
        public final Bitmap bitmap;

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, BackgroundViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(adapter, holder, position, payloads);
            holder.showDownloaded();
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public Type getType() {
            return Type.PHOTO_PICK;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        public PhotoPickItem(@NonNull String guid, Bitmap bitmap) {
            super(guid);
            this.bitmap = bitmap;
        }
    }

    /**
     * Only the type differs from BaseItem: not ready, empty path, null bitmap.
     */
    class BuildInItem extends BaseItem {
        @Override
        public Type getType() {
            return Type.BUILD_IN;
        }

        public BuildInItem(@NonNull String guid) {
            super(guid);
        }
    }

    /**
     * Always ready. getPath reads the model directly, with no resource fallback, which relies on
     * the model constructor having set it.
     */
    class BuildInModelItem extends DownloadItem {
        public BuildInModelItem(@NonNull BackgroundModel model) {
            super(model);
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public String getPath() {
            return model.getPath();
        }

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, BackgroundViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(adapter, holder, position, payloads);
            holder.showDownloaded();
        }

        @Override
        public Type getType() {
            return Type.BUILD_IN;
        }
    }

    /**
     * Like BuildInItem, this only reports BUILD_IN and otherwise keeps BaseItem's defaults.
     */
    class BuildInAssetItem extends BaseItem {
        @Override
        public Type getType() {
            return Type.BUILD_IN;
        }

        public BuildInAssetItem(@NonNull String guid) {
            super(guid);
        }
    }


}
