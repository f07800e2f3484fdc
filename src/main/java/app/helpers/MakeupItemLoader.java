/*
 * Loads makeup catalogue data and images. The makeup tree comes from a local cache when it is
 * fresh and parses non-empty; otherwise it is fetched over the network and converted into a
 * category map. Panel and category requests are chained so that the version request completes
 * first. The image helpers skip work for absent views or dead activities and hand loading to
 * Glide.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.network.NetworkTaskManager;

import cu.RxConsumer;
import cu.ResponseMapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.annotations.NonNull;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kr.ActivityUtils;

import u8.MakeupTreeRequest;
import u8.NetworkCache;

import uu.IoSchedulers;

import app.network.response.MakeupItemResponse;
import app.network.response.MakeupTreeParser;
import app.network.response.PanelListResponse;
import app.network.response.YmkVersionResponse;

import xt.RxResultType;
import xt.RxSingle;

import zq.TaskFuture;

public class MakeupItemLoader {
    public static ListenableFuture<Map<String, MakeupTreeParser.MakeupCategory>> loadMakeupTree() {
        final MakeupTreeCache cache = MakeupTreeCache.INSTANCE;
        // A fresh cache that parses to an empty map is not trusted, and control falls through to a
        // network fetch.
        if (!cache.isExpired()) {
            SettableFuture<Map<String, MakeupTreeParser.MakeupCategory>> future = SettableFuture.create();
            Map<String, MakeupTreeParser.MakeupCategory> categoryMap = MakeupTreeParser.parseCache(cache.getContent());
            if (!categoryMap.isEmpty()) {
                future.set(categoryMap);
                return future;
            }
        }
        // A failed fetch future propagates its exception through the transform to the caller.
        return TaskFuture.from(fetchMakeupTree()).transform(MakeupTreeParser::toCategoryMap);
    }

    public static RxSingle<PanelListResponse> loadPanelList() {
        // The version response is only a prerequisite; its contents are not used when building the
        // panel list request.
        return new Factory.YmkVersionFactory().build().flatMap(new ResponseMapper<YmkVersionResponse, RxResultType<PanelListResponse>>() {
            @Override
            public RxResultType<PanelListResponse> apply(@NonNull YmkVersionResponse ymkVersionResponse) throws Exception {
                return new Factory.PanelListFactory().build();
            }
        });
    }

    public static RxSingle<MakeupItemResponse> loadMakeupCategory(final MakeupItemTreeManager.DisplayMakeupType displayMakeupType) {
        return new Factory.YmkVersionFactory().build().flatMap(new ResponseMapper<YmkVersionResponse, RxResultType<MakeupItemResponse>>() {
            @Override
            public RxResultType<MakeupItemResponse> apply(@NonNull YmkVersionResponse ymkVersionResponse) throws Exception {
                // The expected version is read from preferences at the moment the version response
                // arrives, not when this method is called.
                long expectedVersion = QuickLaunchPreferenceHelper.MakeupTreeVersion.get();
                long reusableVersion = -1;
                return new Factory.MakeupCategoryFactory(expectedVersion, reusableVersion, displayMakeupType).build();
            }
        }).doOnError(new RxConsumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // Cancellation is excluded so that only real errors store the versions received so
                // far under the "MakeupCategory" key.
                if (!(throwable instanceof CancellationException)) {
                    Map<Long, Long> receivedMap = MakeupItemTreeManager.INSTANCE.getReceivedVersions();
                    NetworkCache.getInstance().getStore().put("MakeupCategory", receivedMap);
                }
            }
        });
    }

    /**
     * Bridges the Rx request to a ListenableFuture. Success sets the parsed tree and any error
     * sets the exception. The request runs with high priority on the IO scheduler.
     */
    public static ListenableFuture<MakeupTreeParser> fetchMakeupTree() {
        SettableFuture<MakeupTreeParser> future = SettableFuture.create();
        RequestBuilderHelper.create().priority(NetworkTaskManager.TaskPriority.HIGH).send(MakeupTreeRequest.create(), IoSchedulers.io())
                .subscribe(future::set, throwable -> {
                    future.setException(throwable);
                });
        return future;
    }

    public static void loadImageInto(Uri uri, ImageView target, int placeholderId) {
        if (target == null)
            return;

        final Context context = target.getContext();
        if (context instanceof Activity) {
            if (!ActivityUtils.of((Activity) context).isAlive()) {
                // skip loading when the activity has been destroyed.
                return;
            }
        }

        RequestOptions opts = new RequestOptions();
        // Zero or negative ids mean no placeholder is applied.
        if (placeholderId > 0) {
            opts = opts.placeholder(placeholderId);
        }

        Glide.with(context)
                .load(uri)
                .apply(opts)
                .into(target);
    }

    public static void loadMetadataImage(final MakeupItemMetadata metadata,
                                         ImageView target,
                                         final PanelDataCenter.ImageType imageTypeOfMetadata,
                                         int placeholderId) {
        // The EMPTY sentinel is compared by identity and treated like null, so nothing is loaded
        // for it.
        if (target == null || metadata == null || metadata == MakeupItemMetadata.EMPTY)
            return;

        final Context context = target.getContext();
        if (context instanceof Activity) {
            if (!ActivityUtils.of((Activity) context).isAlive()) {
                // skip loading when the activity has been destroyed.
                return;
            }
        }

        URI uri;
        switch (imageTypeOfMetadata) {
            case INPLACE:
                // try to get inplace, if not available, get the thumbnail
                uri = TextUtils.isEmpty(metadata.getInplaceUrl()) ? metadata.getThumbnailUri() : URI.create(metadata.getInplaceUrl());
                break;
            case THUMBNAIL:
                uri = metadata.getThumbnailUri();
                break;
            // Every image type other than INPLACE and THUMBNAIL uses the full image URI.
            default:
                uri = metadata.getImageUri();
        }

        // Converts the java.net.URI to an Android Uri through its string form, which is the type
        // Glide is given.
        loadImageInto(Uri.parse(uri.toString()), target, placeholderId);
    }

    /** As loadMetadataImage. */
    public static void load(MakeupItemMetadata metadata, ImageView target, PanelDataCenter.ImageType imageTypeOfMetadata,
                            int placeholderId) {
        loadMetadataImage(metadata, target, imageTypeOfMetadata, placeholderId);
    }
}
