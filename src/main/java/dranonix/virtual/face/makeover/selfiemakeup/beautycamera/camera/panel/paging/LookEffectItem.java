/*
 * Models each entry of the camera look picker as a flexible-adapter item that knows its look data,
 * catalogue metadata, favourite flag and in-place download state. BaseItem holds the shared logic:
 * its constructors resolve metadata and the favourite flag, getLook and observeLook load the
 * trimmed look once and cache it in the look field, and bindViewHolder turns that state into
 * view-holder calls and click, touch and download-progress wiring on the LookAdapter. The nested
 * subclasses change how the thumbnail is loaded, whether the look counts as ready or selectable,
 * and which layout is used. Collection items group sub-items behind an expand flag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.network.Download;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadTaskManager;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import dr.Preconditions2;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.PremiumLookDownloader;

import com.bumptech.glide.request.RequestOptions;

import app.ui.DatabaseAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jr.ErrorHandler;

import kr.ActivityUtils;
import kr.CollectionUtils;

import mb.LookPrefs;

import p7.MakeupItemDao;

import app.helpers.MakeupItemLoader;

import t6.DefaultThumbnail;

import ws.BaseFlexibleItem;
import ws.ExpandableItem;
import ws.FlexibleItem;

import xt.BaseEffectPanel;

import z7.LookRelation;
import z7.LookRelationDao;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Common contract the look list uses to read a look's readiness, id, thumbnail, favourite flag,
 * metadata and display name, whatever kind of item backs it.
 */
public interface LookEffectItem {
    /**
     * True once the item can return its look data without loading it again.
     */
    boolean isReady();

    @NonNull
    String getLookId();

    void loadImage(ImageView imageView);

    boolean isFavorite();

    /**
     * Emits the look data, loading and caching it first when it is not ready yet.
     */
    BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook();

    @Nullable
    MakeupItemMetadata getMetadata();

    void setFavorite(boolean favorite);

    String getDisplayName();

    boolean isStoreLook();

    /**
     * In-place download state shown on an item; a tap toggles CAN_DOWNLOAD and DOWNLOADING, while
     * LOCKED and DOWNLOAD_COMPLETED ignore taps.
     */
    enum InPlaceDownloadState {
        UNKNOWN,
        LOCKED,
        CAN_DOWNLOAD,
        DOWNLOADING,
        DOWNLOAD_COMPLETED
    }

    /**
     * Shared base for every look item: owns the cached look, the metadata, the favourite flag and
     * the download state, and binds all of them onto a LookViewHolder.
     */
    abstract class BaseItem extends BaseFlexibleItem<LookViewHolder> implements LookEffectItem {
        /**
         * Built once for the class and handed out whenever a look cannot or should not be cached,
         * for example the original look or an item that is not ready.
         */
        public static final YMKPrimitiveData.PrimitiveLookData DEFAULT_LOOK = TemplateUtils.createDefaultLook();

        /**
         * Empty when the metadata constructor gets null metadata; getLookId, equals and
         * getDisplayName all allow for an empty id.
         */
        @NonNull
        public final String lookId;
        /**
         * Not always the type passed in: a DOWNLOADED request becomes BUILT_IN when the loaded
         * look is a built-in one.
         */
        public final LookType type;
        @Nullable
        public final MakeupItemMetadata metadata;
        /**
         * Filled by loadFavorite in the worker-thread constructors; the three-argument constructor
         * never loads it, so it starts false there.
         */
        public boolean favorite;
        /**
         * Set again from the look's state on each bind and changed by taps and download
         * completion.
         */
        public InPlaceDownloadState downloadState = InPlaceDownloadState.UNKNOWN;
        /**
         * Cache filled by getLook or observeLook; the base class never stores the default original
         * look here, so that look is looked up again on each call.
         */
        @Nullable
        public YMKPrimitiveData.PrimitiveLookData look;

        /**
         * Blocks on the favourite lookup, so it must not run on the main thread.
         */
        @WorkerThread
        public BaseItem(@Nullable MakeupItemMetadata metadata, @NonNull LookType type) {
            // With null metadata the id falls back to empty, so such items compare equal only to
            // themselves.
            this.metadata = metadata;
            this.lookId = metadata != null ? metadata.getGuid() : "";
            this.type = Preconditions2.checkNotNull(type);
            loadFavorite();
        }

        /**
         * Resolves type and metadata from the database and the favourite flag, all blocking, so it
         * must run off the main thread.
         */
        @WorkerThread
        public BaseItem(@NonNull String lookId, @NonNull LookType type) {
            // Assigned before the switch because the DOWNLOADED branch calls getLook, which reads
            // lookId.
            this.lookId = lookId;
            switch (Preconditions2.checkNotNull(type)) {
                case PLACEHOLDER:
                case ORIGINAL:
                    // placeholder and original looks have no metadata
                    this.metadata = null;
                    this.type = type;
                    // Returning here also skips loadFavorite, so placeholder and original items
                    // are never favourites at construction.
                    return;
                case DOWNLOADED:
                    // a downloaded look may actually be a built-in one
                    this.type = PanelDataCenter.isBuiltInLook(getLook()) ? LookType.BUILT_IN : type;
                    break;
                default:
                    this.type = type;
                    break;
            }

            // We use look guid to find the corresponding downloaded makeup metadata id.
            // Then use the makeup metadata id to find makeup metadata
            LookRelation lookRelations = LookRelationDao.get(DatabaseAccess.getReadableDatabase2(), lookId);
            // No relation row means the look has no catalogue entry, and metadata stays null.
            if (lookRelations != null) {
                long downloadedMetadataId = lookRelations.getMetadataId();
                this.metadata = MakeupItemDao.get(DatabaseAccess.getReadableDatabase2(),
                        downloadedMetadataId);
            } else {
                this.metadata = null;
            }

            loadFavorite();
        }

        /**
         * Does no I/O: no database lookup, no look load and no favourite load, so it is usable on
         * any thread.
         */
        public BaseItem(@NonNull String lookId, @NonNull LookType type, @Nullable MakeupItemMetadata metadata) {
            this.lookId = lookId;
            this.metadata = metadata;
            this.type = type;
        }

        /**
         * Static accessor that reads the field directly and bypasses any getMetadata override,
         * such as the one in PayloadCollectionItem.
         */
        public static MakeupItemMetadata getMetadataOf(BaseItem item) {
            return item.metadata;
        }

        public static String getLookIdOf(BaseItem item) {
            return item.lookId;
        }

        /**
         * Waits up to five seconds for the favourite flag; on timeout or error it logs and leaves
         * favorite at its current value, which is false at construction.
         */
        private void loadFavorite() {
            try {
                favorite = PanelDataCenter.observeFavorite(lookId)
                        .timeout(5, TimeUnit.SECONDS) // don't block forever
                        .blockingGet();
            } catch (Throwable e1) {
                Log.w("BaseItem", toString(), e1);
            }

            Log.d("BaseItem", toString() + " isFavorite=" + favorite);
        }

        /**
         * Reports the finished download through the callback first, then marks the item completed
         * and updates the holder, so the state field and the view stay in step.
         */
        private void onDownloadComplete(LookDownloads.Callback downloadFailure, LookViewHolder viewHolder,
                Download.Result result) throws Exception {
            downloadFailure.onComplete(getMetadata());
            downloadState = InPlaceDownloadState.DOWNLOAD_COMPLETED;
            viewHolder.showDownloadCompleted();
        }

        private void onDownloadError(LookDownloads.Callback downloadFailure, Throwable error) throws Exception {
            downloadFailure.onError(getMetadata());
        }

        /**
         * Routes the row's touch to the adapter's shared handler with the position captured at
         * bind time.
         */
        public static boolean onTouch(LookAdapter adapter, int position, View view, MotionEvent event) {
            return adapter.touchHandler.onTouch(view, event, position);
        }

        /**
         * Converts the fractional progress to a whole percentage, e.g. 0.42 becomes 42; the cast
         * truncates, so 0.999 shows as 99.
         */
        public static void updateProgress(LookViewHolder holder, Download.Progress progress) throws Exception {
            holder.setProgress((int) (progress.getProgress() * 100));
        }

        /**
         * True only when consultation mode is on and the look has how-to content.
         */
        public static boolean isConsultationId(String lookId) {
            return QuickLaunchPreferenceHelper.Consultation.isEnabled() && ConsultationLookHowToUnit.hasHowTo(lookId);
        }

        /**
         * Tells the adapter's click listener first, then advances the download state; taps keep
         * toggling CAN_DOWNLOAD and DOWNLOADING in both directions.
         */
        private void onItemClick(LookAdapter adapter, int position, LookViewHolder viewHolder, View view) {
            if (adapter.mItemClickListener != null) {
                adapter.mItemClickListener.onItemClick(view, position);
            }

            switch (downloadState) {
                case UNKNOWN:
                    Log.d("BaseItem", "state " + downloadState);
                    break;
                case LOCKED:
                    // ignore
                    Log.d("BaseItem", "from StateLocked to StateLocked");
                    break;
                case CAN_DOWNLOAD:
                    // go to DOWNLOADING
                    downloadState = InPlaceDownloadState.DOWNLOADING;
                    viewHolder.showDownloading();
                    break;
                case DOWNLOADING:
                    downloadState = InPlaceDownloadState.CAN_DOWNLOAD;
                    viewHolder.showCanDownload();
                    break;
                case DOWNLOAD_COMPLETED:
                    // ignore
                    Log.d("BaseItem", "from StateDownloadCompleted to StateDownloadCompleted");
                    break;
            }
        }

        /**
         * Returns the cached look when ready; otherwise it loads the trimmed look synchronously,
         * so calling it on a non-ready item blocks.
         */
        @WorkerThread
        @NonNull
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            if (isReady()) {
                // isReady has just confirmed look is non-null, so this check only guards a
                // subclass that overrides isReady differently.
                return Preconditions2.checkNotNull(look);
            }

            YMKPrimitiveData.PrimitiveLookData trimmedLook = PanelDataCenter.getTrimmedLook(lookId);

            // the default look is not cached, so it is loaded again next time
            if (!"default_original_looks".equals(trimmedLook.getGuid())) {
                look = trimmedLook;
            } else {
                // Returns the shared DEFAULT_LOOK rather than the loaded copy, so callers always
                // get the same instance for the original look.
                return DEFAULT_LOOK;
            }

            return trimmedLook;
        }

        @Override
        public boolean isReady() {
            return look != null;
        }

        /**
         * Asynchronous counterpart of getLook with the same caching rule: the look is cached on
         * success unless it is the default original look.
         */
        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            if (isReady()) {
                return BaseEffectPanel.just(Preconditions2.checkNotNull(look));
            }

            return PanelDataCenter.observeTrimmedLook(lookId).doOnSuccess(trimmedLook -> {
                if (!"default_original_looks".equals(trimmedLook.getGuid())) {
                    look = trimmedLook;
                }
            });
        }

        @NonNull
        @Override
        public final String getLookId() {
            // lookId is already non-null, so this only turns an empty id into an empty string.
            return !TextUtils.isEmpty(lookId) ? lookId : "";
        }

        /**
         * Items with non-empty ids are equal when the ids match; if either id is empty, equality
         * falls back to identity.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj instanceof BaseItem && !TextUtils.isEmpty(lookId)) {
                BaseItem baseItem = (BaseItem) obj;
                if (!TextUtils.isEmpty(baseItem.lookId)) {
                    return lookId.equals(baseItem.lookId);
                }
            }
            return this == obj;
        }

        @Override
        public final int hashCode() {
            // Consistent with equals: equal items always share an id, and identity-equal items
            // share everything, so equal items always have equal hashes.
            return lookId.hashCode();
        }

        @NonNull
        public String getName() {
            String name = getLook().getThumbnailPath();
            return TextUtils.isEmpty(name) ? "" : name;
        }

        boolean isDownloading() {
            return InPlaceDownloadState.DOWNLOADING == downloadState;
        }


        /**
         * Only SHOP and TREE items count as store looks; NftItem has type NFT and so is excluded.
         */
        @Override
        public final boolean isStoreLook() {
            return type == LookType.SHOP || type == LookType.TREE;
        }

        /**
         * Prefers the metadata title, then the metadata name, and only then the look's own name; a
         * non-ready item uses DEFAULT_LOOK so that naming never triggers a blocking load.
         */
        @Override
        public String getDisplayName() {
            if (metadata != null) {
                String name = metadata.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
                name = metadata.getName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
            return PanelDataCenter.getLookName(isReady() ? getLook() : DEFAULT_LOOK);
        }

        @Override
        public int getLayoutRes() {
            // Consultation mode needs a layout with the extra how-to views that bindConsultation
            // fills.
            return QuickLaunchPreferenceHelper.Consultation.isEnabled() ?
                    R.layout.camera_effect_grid_item_consultation :
                    R.layout.camera_effect_grid_item;
        }

        /**
         * Binds one row: layout mode, name, download state and progress tracking, click handling,
         * favourite and download-button visibility, badge, and consultation how-to. The listeners
         * capture the position and holder of this bind, so a moved item needs rebinding to report
         * its new position.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter<FlexibleItem> flexibleAdapter, LookViewHolder holder, int position,
                List<Object> payloads) {
            // Fails fast because touch handling, edit state, download tracking and selection all
            // need LookAdapter fields.
            if (!(flexibleAdapter instanceof LookAdapter)) {
                throw new IllegalArgumentException("Incompatible adapter! Need "
                        + LookAdapter.class.getSimpleName()
                        + " but get "
                        + flexibleAdapter.getClass().getSimpleName());
            }

            final LookAdapter adapter = (LookAdapter) flexibleAdapter;
            holder.itemView.setOnTouchListener((view, event) -> onTouch(adapter, position, view, event));

            if (adapter.editState.isEditing()) {
                holder.showEditLayout();
            } else {
                holder.showNormalLayout();
            }

            holder.setItemId(position);

            if (!QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
                // Only the first row gets the new-item hint, and only outside consultation mode.
                holder.setNewItemHintVisible(position == 0);
            }
            holder.setItem(this);
            holder.setName(getDisplayName());

            // MAKEUP_COLLECTION and DIVIDER match no case, so binding leaves their download state
            // unchanged.
            switch (type) {
                case PLACEHOLDER:
                case ORIGINAL:
                case BUILT_IN:
                    // these looks need no download
                    holder.showDownloadCompleted();
                    break;

                case DOWNLOADED:
                case SHOP:
                case VIDEO_CONSULTATION:
                case PREMIUM:
                case TREE:
                case NFT: {
                    // Example: an available, not-yet-loaded look outside a consultation panel gets
                    // CAN_DOWNLOAD; once its look is cached it gets DOWNLOAD_COMPLETED; if
                    // isAvailable returns false it is LOCKED whatever else holds.
                    boolean isReadyOrConsultationPayload = isReady() || adapter.getPanel().isConsultation();
                    InPlaceDownloadState downloadCompleted = !isAvailable()
                            ? InPlaceDownloadState.LOCKED
                            : isReadyOrConsultationPayload
                                ? InPlaceDownloadState.DOWNLOAD_COMPLETED
                                : InPlaceDownloadState.CAN_DOWNLOAD;
                    downloadState = downloadCompleted;
                    holder.setDownloadState(downloadCompleted);
                    // The row at position 0 never attaches to a running download.
                    if (position != 0) {
                        if (getMetadata() == null) {
                            // without metadata there is nothing to download
                            break;
                        }
                        DownloadTask downloadTask;
                        // Premium looks are tracked by their own downloader, while other look
                        // types are looked up in the shared task manager under the look id.
                        if (type == LookType.PREMIUM) {
                            downloadTask = PremiumLookDownloader.getDownloadTask(getLookId());
                        } else {
                            downloadTask = DownloadTaskManager.getTask(DownloadKey.Look.of(getLookId()));
                        }

                        if (downloadTask != null) {
                            // a download is already running for this look
                            holder.showDownloadProgress();
                            downloadState = InPlaceDownloadState.DOWNLOADING;
                            holder.showDownloading();

                            // Checking downloadingIds keeps rebinds from subscribing to the same
                            // download twice; progress then comes from the bind payload instead.
                            if (adapter.downloadingIds.contains(getLookId())) {
                                // same look is on downloading, set download icon based on last payload.
                                if (!CollectionUtils.isEmpty(payloads) && payloads.get(0) instanceof Double) {
                                    holder.setProgress((int) ((double) payloads.get(0) * 100));
                                }
                            } else {
                                // follow the look download task
                                LookDownloads.Callback downloadFailure = new LookDownloads.Callback(adapter);

                                // Progress and the result are delivered on the main thread because
                                // both update views; the subscription is registered with the
                                // adapter under the look id so it is not attached again.
                                adapter.addDownload(downloadTask
                                        .progress(progress -> updateProgress(holder, progress),
                                                AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> onDownloadComplete(downloadFailure, holder, result),
                                                error -> onDownloadError(downloadFailure, error)
                                        ), getLookId());
                            }
                        }
                    }
                }
                break;
            }

            holder.itemView.setOnClickListener(view -> onItemClick(adapter, position, holder, view));

            // Favourite rows show no download button or new tip and cannot be selected, whatever
            // the download state.
            if (isFavorite()) {
                holder.setFavoriteVisible(true);
                holder.setSelectable(false);
                holder.hideDownloadButton();
                holder.setNewTipVisible(false);
            } else {
                holder.setFavoriteVisible(false);
                holder.setSelectable(isSelectable());
                if (needsDownload()) {
                    // The stored label, if any, is shown on the download button; collection items
                    // show the new tip even without a label.
                    holder.showDownloadButton(LookPrefs.hasLabel(getLookId()) ? LookPrefs.getLabel(getLookId()) : null);
                    holder.setNewTipVisible(LookPrefs.hasLabel(getLookId()) || type == LookType.MAKEUP_COLLECTION);
                } else {
                    holder.hideDownloadButton();
                    holder.setNewTipVisible(false);
                }
            }

            holder.setBadgeVisible(showsBadge());

            bindConsultation(adapter, holder, position);
        }

        @Override
        public LookViewHolder createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter) {
            return new LookViewHolder(view, adapter);
        }

        /**
         * Uses the state set during this bind, so it must be called after the switch above has
         * updated downloadState.
         */
        boolean needsDownload() {
            return isStoreLook() && downloadState != InPlaceDownloadState.DOWNLOAD_COMPLETED;
        }

        /**
         * Returns false for a look that is not loaded yet instead of loading it, so the check
         * never blocks.
         */
        public boolean isDownloadedLook() {
            if (!isReady()) {
                return false;
            }

            YMKPrimitiveData.SourceType sourceType = getLook().getSourceType();
            return sourceType == YMKPrimitiveData.SourceType.DOWNLOAD ||
                    sourceType == YMKPrimitiveData.SourceType.CUSTOM ||
                    sourceType == YMKPrimitiveData.SourceType.MAKEUP_PREMIUM;
        }

        public boolean showsBadge() {
            return false;
        }

        public boolean isSelectable() {
            return isReady() && getLook().isSelectable();
        }

        /**
         * Every item counts as available here; an override returning false makes bindViewHolder
         * mark the item LOCKED.
         */
        public boolean isAvailable() {
            return true;
        }

        /**
         * Shows how-to content only for the selected row of a consultation look; every other row
         * has both consultation views hidden.
         */
        public final void bindConsultation(LookAdapter adapter, LookViewHolder holder, int position) {
            boolean isConsultationItem = isConsultationId(getLookId()) &&
                    isConsultationItem(adapter, this, position);
            if (isConsultationItem) {
                holder.showHowTo(ConsultationLookHowToUnit.getHowTo(getLookId()));
            } else {
                holder.setConsultationVisible(false);
                holder.setHowToVisible(false);
            }
        }

        public final boolean isConsultationItem(LookAdapter adapter, LookEffectItem lookEffect, int position) {
            return adapter.getSelectedPosition() == position && ConsultationLookHowToUnit.hasHowTo(lookEffect.getLookId());
        }

        /**
         * True for collection or premium looks whose guid is not in the unlocked set; it calls
         * getLook, so a non-ready item is loaded first.
         */
        public boolean isUnlockable() {
            YMKPrimitiveData.SourceType sourceType = getLook().getSourceType();
            return !PreferenceHelper.getUnlockedGuids().contains(lookId) &&
                    (sourceType == YMKPrimitiveData.SourceType.MAKEUP_COLLECTION
                            || sourceType == YMKPrimitiveData.SourceType.MAKEUP_PREMIUM);
        }

        /**
         * Only downloaded looks that are already loaded are changed, both in memory and in
         * storage; any other item ignores the call.
         */
        public void setKept(boolean keeping) {
            if (isReady()) {
                YMKPrimitiveData.PrimitiveLookData look = getLook();
                if (look.getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD) {
                    look.setKept(keeping);
                    PanelDataCenter.updateKept(look, keeping);
                }
            }
        }

        public void setPinned(boolean pinned) {
            // do nothing by default
        }

        @Override
        public boolean isFavorite() {
            return favorite;
        }

        @Override
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        @Override
        @Nullable
        public MakeupItemMetadata getMetadata() {
            return metadata;
        }

        @Override
        public String toString() {
            return "type=" + type + " id=" + lookId;
        }
    }

    /**
     * Fixed entry for the unmodified face: always ready through DEFAULT_LOOK, never selectable,
     * and built without metadata, a database lookup or a favourite lookup.
     */
    final class OriginalItem extends BaseItem {
        public OriginalItem() {
            super("default_original_looks", LookType.ORIGINAL);
        }

        @NonNull
        @Override
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            return DEFAULT_LOOK;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        /**
         * Skips loading when the context is an Activity that is no longer alive; for any other
         * context it loads the default thumbnail through Glide.
         */
        @Override
        public void loadImage(ImageView view) {
            Context context = view.getContext();
            if (context instanceof Activity && !ActivityUtils.state((Activity) context).isAlive()) {
                return;
            }
            Glide.with(context)
                    .load(DefaultThumbnail.get())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.store_natural_default))
                    .into(view);
        }

        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            return BaseEffectPanel.just(DEFAULT_LOOK);
        }
    }

    final class PlaceholderItem extends BaseItem {
        public PlaceholderItem(String lookId) {
            super(lookId, LookType.PLACEHOLDER, null);
        }

        @Override
        public void loadImage(ImageView view) {
            Context context = view.getContext();
            // The placeholder drawable is set only when the context is a live Activity; any other
            // context leaves the view unchanged.
            if (context instanceof Activity && ActivityUtils.state((Activity) context).isAlive()) {
                view.setImageResource(R.drawable.store_natural_default);
            }
        }

        @NonNull
        @Override
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            return DEFAULT_LOOK;
        }

        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            return BaseEffectPanel.just(DEFAULT_LOOK);
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    }

    /**
     * Look stored on the device, resolved through the database constructor; its thumbnail comes
     * from the look's own thumbnail path.
     */
    class DownloadedItem extends BaseItem {
        public DownloadedItem(String lookId) {
            super(lookId, LookType.DOWNLOADED);
        }

        private void onLookLoaded(ImageView imageView, YMKPrimitiveData.PrimitiveLookData look) throws Exception {
            loadLookImage(imageView, look);
        }

        /**
         * The thumbnail path can name an app asset, which is turned into a URI, or a plain file;
         * both show the natural default drawable until loaded.
         */
        public final void loadLookImage(ImageView view, YMKPrimitiveData.PrimitiveLookData look) {
            Context context = view.getContext();
            String lookThumbnailPath = look.getThumbnailPath();
            if (context instanceof Activity && !ActivityUtils.state((Activity) context).isAlive()) {
                return;
            }
            RequestManager glide = Glide.with(context);
            if (AssetUtils.isAsset(lookThumbnailPath)) {
                glide.load(Uri.parse(AssetUtils.toUri(lookThumbnailPath)))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.store_natural_default))
                        .into(view);
            } else {
                glide.load(new File(lookThumbnailPath))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.store_natural_default))
                        .into(view);
            }
        }

        /**
         * A ready look loads at once; otherwise the placeholder is shown first and the thumbnail
         * is loaded on the main thread after the look arrives, with errors sent to the default
         * handler.
         */
        @Override
        public void loadImage(ImageView view) {
            if (isReady()) {
                loadLookImage(view, getLook());
            } else {
                Context context = view.getContext();
                if (context instanceof Activity && ActivityUtils.state((Activity) context).isAlive()) {
                    view.setImageResource(R.drawable.store_natural_default);
                }
                observeLook()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(look -> onLookLoaded(view, look), ErrorHandler.DEFAULT);
            }
        }
    }

    /**
     * Downloaded look shown with the premium grid layout; loading and state behave like
     * DownloadedItem.
     */
    class CachedPellaLia extends DownloadedItem {
        public CachedPellaLia(String lookId) {
            super(lookId);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.camera_premium_grid_item;
        }
    }

    /**
     * Store look built from catalogue metadata; its thumbnail comes from that metadata, and it is
     * never selectable.
     */
    final class ShopItem2 extends BaseItem {
        public ShopItem2(@NonNull MakeupItemMetadata metadata) {
            super(metadata, LookType.SHOP);
            // Preloads and caches the look while still on the constructing worker thread.
            getLook();
        }

        @Override
        public void loadImage(ImageView view) {
            // Rows holding the shared EMPTY metadata get no thumbnail request.
            if (getMetadata() == MakeupItemMetadata.EMPTY) {
                return;
            }
            MakeupItemLoader.load(getMetadata(), view, PanelDataCenter.ImageType.INPLACE,
                    R.drawable.store_natural_default);
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * Premium look tied to a purchase guid; the shop button and isDownloadedLook both depend on
     * subscription or purchase state.
     */
    class PremiumItem extends BaseItem {
        public final String guid;

        public PremiumItem(@NonNull String id, @NonNull String guid) {
            super(id, LookType.PREMIUM);
            // Loads the look before guid is set, so getLook and isReady must not rely on guid
            // during construction.
            getLook();
            this.guid = guid;
        }

        public PremiumItem(@NonNull MakeupItemMetadata metadata, @NonNull String guid) {
            super(metadata, LookType.PREMIUM);
            getLook();
            this.guid = guid;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<FlexibleItem> flexibleAdapter, LookViewHolder holder, int position,
                List<Object> payloads) {
            super.bindViewHolder(flexibleAdapter, holder, position, payloads);
            View shopButton = holder.itemView.findViewById(R.id.shopButton);
            final LookAdapter adapter = (LookAdapter) flexibleAdapter;
            if (shopButton != null) {
                // The shop button shows only on the selected row, and only when the user has no
                // subscription and has not bought this guid.
                shopButton.setVisibility(position == adapter.getSelectedPosition()
                        && !IAPInfo.getInstance().isSubscribed()
                        && !PreferenceHelper.getPurchasedPremiumGuids().contains(getGuid())
                        ? View.VISIBLE
                        : View.GONE);
            }
        }

        @Override
        public boolean isDownloadedLook() {
            return IAPInfo.getInstance().isSubscribed() && super.isDownloadedLook();
        }

        @Override
        public boolean isReady() {
            // Stricter than the base: a cached look must also be valid, so an invalid cached look
            // makes getLook load again.
            return look != null && look.isValid();
        }

        @Override
        public void loadImage(ImageView view) {
            // Without real metadata the image comes from the look itself, loaded if needed; with
            // metadata, a loaded non-default look is preferred, and the metadata image is used
            // otherwise.
            if (getMetadata() == MakeupItemMetadata.EMPTY || getMetadata() == null) {
                if (isReady()) {
                    // if look is ready then load the look directly
                    loadLookImage(view, getLook());
                } else {
                    Context context = view.getContext();
                    if (context instanceof Activity && ActivityUtils.state((Activity) context).isAlive()) {
                        view.setImageResource(R.drawable.store_natural_default);
                    }
                    observeLook()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(look -> onLookLoaded(view, look), ErrorHandler.DEFAULT);
                }
            } else if (isReady() && !"default_original_looks".equals(getLook().getGuid())) {
                loadLookImage(view, getLook());
            } else {
                MakeupItemLoader.load(getMetadata(), view, PanelDataCenter.ImageType.INPLACE,
                        R.drawable.store_natural_default);
            }
        }

        private void onLookLoaded(ImageView imageView, YMKPrimitiveData.PrimitiveLookData look) throws Exception {
            loadLookImage(imageView, look);
        }

        public final void loadLookImage(ImageView view, YMKPrimitiveData.PrimitiveLookData look) {
            Context context = view.getContext();
            String lookThumbnailPath = look.getThumbnailPath();
            if (context instanceof Activity && !ActivityUtils.state((Activity) context).isAlive()) {
                return;
            }
            RequestManager glide = Glide.with(context);
            if (AssetUtils.isAsset(lookThumbnailPath)) {
                glide.load(Uri.parse(AssetUtils.toUri(lookThumbnailPath)))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.store_natural_default))
                        .into(view);
            } else {
                glide.load(new File(lookThumbnailPath))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.store_natural_default))
                        .into(view);
            }
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        public String getGuid() {
            return guid;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.camera_premium_grid_item;
        }
    }

    /**
     * Store look with a pin flag that is copied onto its look data whenever the look is read,
     * loaded or repinned.
     */
    class TreeItem extends BaseItem {
        public boolean pinned;

        public TreeItem(@NonNull MakeupItemMetadata metadata, boolean pinned) {
            super(metadata, LookType.TREE);
            this.pinned = pinned;
            // Loads and caches the look during construction; pinned is set first so that the
            // loaded look gets the right pin value.
            this.getLook();
        }

        public TreeItem(@NonNull MakeupItemMetadata metadata, boolean pinned, LookType type) {
            super(metadata, type);
            this.pinned = pinned;
            this.getLook();
        }

        @Override
        public void loadImage(ImageView imageView) {
            if (getMetadata() == MakeupItemMetadata.EMPTY) {
                return;
            }
            MakeupItemLoader.load(getMetadata(), imageView, PanelDataCenter.ImageType.INPLACE,
                    R.drawable.store_natural_default);
        }

        @WorkerThread
        @NonNull
        @Override
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            // Copies pinned onto the cached look each time, so the returned look always carries
            // the item's current pin state.
            if (isReady()) {
                Preconditions2.checkNotNull(look).setPinned(pinned);
                return look;
            }

            YMKPrimitiveData.PrimitiveLookData look = PanelDataCenter.getTrimmedLook(getLookId());
            if (!"default_original_looks".equals(look.getGuid())) {
                this.look = look;
                look.setPinned(pinned);
            } else {
                return DEFAULT_LOOK;
            }

            return look;
        }

        @Override
        public boolean isReady() {
            return look != null && look.isValid();
        }

        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            if (isReady()) {
                return BaseEffectPanel.just(Preconditions2.checkNotNull(look));
            }

            // Applies the same caching and pin rule as getLook once the asynchronous load
            // succeeds.
            return PanelDataCenter.observeTrimmedLook(getLookId()).doOnSuccess(this::updateLook);
        }

        private void updateLook(YMKPrimitiveData.PrimitiveLookData look) throws Exception {
            if (!"default_original_looks".equals(look.getGuid())) {
                this.look = look;
                look.setPinned(pinned);
            }
        }

        /**
         * Stores the flag even when no look is cached yet, so a later load still picks it up.
         */
        @Override
        public void setPinned(boolean pinned) {
            this.pinned = pinned;
            if (look != null) {
                look.setPinned(pinned);
            }
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * Tree item of type NFT with its own layout; its badge stays visible until the look is marked
     * viewed.
     */
    class NftItem extends TreeItem {
        public NftItem(@NonNull MakeupItemMetadata metadata, boolean pinned) {
            super(metadata, pinned, LookType.NFT);
        }

        @Override
        public boolean showsBadge() {
            return !NftUtils.Companion.isViewed(getLookId());
        }

        @Override
        public int getLayoutRes() {
            return R.layout.camera_nft_grid_item;
        }
    }

    /**
     * Non-look separator row with a fixed id; it is never ready or selectable, and it reports
     * DEFAULT_LOOK only to satisfy callers.
     */
    final class DividerItem extends BaseItem {
        public DividerItem() {
            super("collection_divider", LookType.DIVIDER);
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            return BaseEffectPanel.just(DEFAULT_LOOK);
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @NonNull
        @Override
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            return DEFAULT_LOOK;
        }

        @Override
        public void loadImage(ImageView imageView) {
        }


        @Override
        public int getLayoutRes() {
            return R.layout.camera_divider_grid_item;
        }

        /**
         * Does not call the base bind, so a divider gets no touch or click listeners, download
         * state or favourite views.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter<FlexibleItem> flexibleAdapter, LookViewHolder holder, int position,
                List<Object> payloads) {
            holder.setDivider(true);
        }

        @Override
        public String getDisplayName() {
            return "";
        }
    }

    /**
     * Collection entry whose sub-items the flexible adapter shows or hides through the expanded
     * flag; it always reports ready with DEFAULT_LOOK.
     */
    class ExpandableCollectionItem extends BaseItem implements ExpandableItem<LookViewHolder, BaseItem> {
        public final List<BaseItem> subItems = new ArrayList<>();
        public final IAPWebStoreHelper.Payload payload;
        public boolean expanded;

        public ExpandableCollectionItem(@NonNull IAPWebStoreHelper.Payload payload) {
            super(payload.collectionGUID, LookType.MAKEUP_COLLECTION);
            this.payload = payload;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<FlexibleItem> flexibleAdapter, LookViewHolder holder, int position,
                List<Object> payloads) {
            // Runs the full base bind first, then swaps the back-to-collection view and the
            // collection icon according to the expanded flag.
            super.bindViewHolder(flexibleAdapter, holder, position, payloads);

            holder.itemView.findViewById(R.id.backCollection).setVisibility(
                    isExpanded() ? View.VISIBLE : View.GONE
            );

            holder.setCollectionIconVisibility(
                    isExpanded() ? View.GONE : View.VISIBLE
            );
        }

        /**
         * Shows the download button only while collapsed and only for users without a
         * subscription, whatever the download state.
         */
        @Override
        boolean needsDownload() {
            return !IAPInfo.getInstance().isSubscribed() && !isExpanded();
        }

        @NonNull
        @Override
        public YMKPrimitiveData.PrimitiveLookData getLook() {
            return DEFAULT_LOOK;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void loadImage(ImageView imageView) {
            // Uses the metadata of the first added sub-item, but only when the payload's first
            // entry has a guid; otherwise no image request is made.
            MakeupItemMetadata metadata =
                    (CollectionUtils.isEmpty(payload.subItems) ? null : payload.subItems.get(0).guid) == null ?
                            MakeupItemMetadata.EMPTY :
                            getMetadataOf(subItems.get(0));
            if (metadata == MakeupItemMetadata.EMPTY) {
                return;
            }
            MakeupItemLoader.load(metadata, imageView, PanelDataCenter.ImageType.INPLACE,
                    R.drawable.store_natural_default);
        }

        @Override
        public BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeLook() {
            return BaseEffectPanel.just(DEFAULT_LOOK);
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public int getExpansionLevel() {
            // Level 0 marks the collection as a top-level row in the adapter's hierarchy.
            return 0;
        }

        @Override
        public List<BaseItem> getSubItems() {
            return subItems;
        }

        /**
         * A collapsed collection reports zero children even when sub-items have been added.
         */
        public int getSubItemCount() {
            return isExpanded() && !CollectionUtils.isEmpty(getSubItems()) ?
                    getSubItems().size() : 0;
        }

        @Override
        public String getDisplayName() {
            // Takes the name of the first added sub-item; an empty collection shows an empty name.
            return CollectionUtils.isEmpty(subItems) ? "" : subItems.get(0).getDisplayName();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.camera_collection_grid_item;
        }

        public void addSubItem(BaseItem item) {
            subItems.add(item);
        }

        public IAPWebStoreHelper.Payload getPayload() {
            return payload;
        }
    }

    /**
     * Collection built from a purchase payload; purchase state decides readiness, and the notKept
     * flag decides selection.
     */
    class PayloadCollectionItem extends ExpandableCollectionItem {
        public final boolean purchased;
        /**
         * Starts with the needsProductTracking value given to the constructor and is changed
         * afterwards only by setKept.
         */
        public boolean notKept;
        /**
         * Trimmed look of the first sub-item added, used as the collection thumbnail.
         */
        public YMKPrimitiveData.PrimitiveLookData previewLook;

        public PayloadCollectionItem(@NonNull IAPWebStoreHelper.Payload payload, boolean purchased,
                boolean needsProductTracking) {
            super(payload);
            this.purchased = purchased;
            this.notKept = needsProductTracking;
        }

        @Override
        public void loadImage(ImageView imageView) {
            // Falls back to the first sub-item's metadata image when there is no preview, when the
            // preview is a default look, or when the Activity is no longer valid.
            if (previewLook == null || PanelDataCenter.isDefaultLook(previewLook.getGuid())) {
                super.loadImage(imageView);
            } else {
                Context context = imageView.getContext();
                String lookPreviewPath = previewLook.getThumbnailPath();
                if (context instanceof Activity && !ActivityUtils.isValid((Activity) context)) {
                    super.loadImage(imageView);
                    return;
                }
                RequestManager glide = Glide.with(context);
                if (AssetUtils.isAsset(lookPreviewPath)) {
                    glide.load(Uri.parse(AssetUtils.toUri(lookPreviewPath)))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.store_natural_default))
                            .into(imageView);
                } else {
                    glide.load(new File(lookPreviewPath))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.store_natural_default))
                            .into(imageView);
                }
            }
        }

        @Override
        public void addSubItem(BaseItem item) {
            // Only the first sub-item added sets the preview; this loads the look synchronously.
            if (previewLook == null) {
                previewLook = PanelDataCenter.getTrimmedLook(getLookIdOf(item));
            }
            super.addSubItem(item);
        }

        @Override
        public boolean isReady() {
            return purchased;
        }

        @Override
        public boolean isSelectable() {
            return !notKept;
        }

        /**
         * Always returns the shared EMPTY marker and never null, so the base bind's null-metadata
         * check does not skip this item; download callbacks also receive EMPTY.
         */
        @Nullable
        @Override
        public MakeupItemMetadata getMetadata() {
            return MakeupItemMetadata.EMPTY;
        }

        /**
         * Stores the inverse because isSelectable reads notKept; e.g. setKept(true) makes the item
         * selectable.
         */
        @Override
        public void setKept(boolean keeping) {
            this.notKept = !keeping;
        }
    }
}
