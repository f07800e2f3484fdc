/*
 * Network queries whose results are cached. ShoppingLinksQuery asks the content server for the
 * makeup store's shopping links on an I/O thread and stores an OK result in the cache; a failed
 * request or a non-OK status ends in an error.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import com.pf.common.network.RequestTask;

import app.helpers.ShoppingLinksCache;
import app.network.response.ShoppingLinksResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import networking.RequestProvider;
import networking.ResponseParser;

import xt.u_2;

public final class Factory {
    private Factory() {
    }

    public static final class ShoppingLinksQuery {
        private final ShoppingLinksCache cache;

        public ShoppingLinksQuery(ShoppingLinksCache cache) {
            this.cache = cache;
        }

        public u_2<ShoppingLinksResponse> fetch() {
            return u_2.I(Single.fromCallable(() -> {
                ShoppingLinksResponse response = new ShoppingLinksResponse(get(YMKNetworkAPI.getServerUrl() + "/service/V2/getShoppingLinks"));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("shopping links: status " + response.status);
                }
                cache.put(response.body);
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The builder of the promoted-items call, one per promotion type. */
    public static final class GetPromoteItemsTaskBuilder {
        public enum Type {
            LAUNCHER("launcher"),
            CAMERA("camera"),
            EDITOR("editor");

            /** The name of the type in the call and in the cache's key. */
            public final String key;

            Type(String key) {
                this.key = key;
            }
        }

        private GetPromoteItemsTaskBuilder() {
        }
    }

    public static <T> RequestTask.Builder<T> cachedTaskBuilder(RequestProvider requestProvider, ResponseParser<T> responseParser) {
        return new RequestTask.Builder<>(requestProvider, responseParser);
    }


    // --- part purchase: the ad server's call ---

    /**
     * Builds the ad server's call: the answer's ads are kept in PeriodicCacheUtils.NATIVE_AD;
     * under REFRESH_WHEN_EXPIRED a stored answer is used until its period has passed.
     */
    public static final class Builder {
        private com.pf.common.utility.CacheStrategies.Strategy strategy = com.pf.common.utility.CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED;

        public Builder setStrategy(com.pf.common.utility.CacheStrategies.Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public u_2<com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse> build() {
            final com.pf.common.utility.CacheStrategies.Strategy chosen = strategy;
            return u_2.of(Single.fromCallable(() -> {
                org.json.JSONObject cached = app.helpers.PeriodicCacheUtils.NATIVE_AD.getJsonCache();
                if (chosen == com.pf.common.utility.CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED
                        && cached != null && !app.helpers.PeriodicCacheUtils.NATIVE_AD.isNeedQuery()) {
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse response = new com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse();
                    response.ads = com.perfectcorp.model.Model.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse.Ads.class, cached);
                    return response;
                }
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getAdsUrl());
                YMKNetworkAPI.addCommonParams(req);
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse response = com.perfectcorp.model.Model.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse.class, req.send());
                if (response.ads != null) {
                    app.helpers.PeriodicCacheUtils.NATIVE_AD.setJsonCache(new org.json.JSONObject(response.ads.toJson()));
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }


    /** Fetches the how-to setting text from its address, on an I/O thread; no address is an error. */
    public static u_2<String> createHowToTask(String url) {
        return u_2.of(Single.fromCallable(() -> {
            if (url == null || url.isEmpty()) {
                throw new IOException("no how-to setting address");
            }
            return get(url);
        }).subscribeOn(Schedulers.io()));
    }

    // --- part editor: the region, item-list, perfect-colour products and makeup tree calls ---

    /** Asks the content server for this device's region, on an I/O thread; a non-OK status is an error. */
    public static final class RegionFactory {
        public xt.RxSingle<app.network.response.BaseEffectPanel> build() {
            return xt.RxSingle.of(Single.fromCallable(() -> {
                app.network.response.BaseEffectPanel response = new app.network.response.BaseEffectPanel(get(YMKNetworkAPI.getRegionUrl()));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("region: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /** Asks the content server for the item list, on an I/O thread; a non-OK status is an error. */
    public static final class ItemsFactory {
        public xt.RxSingle<app.network.response.ItemListResponse> build() {
            return xt.RxSingle.of(Single.fromCallable(() -> {
                app.network.response.ItemListResponse response = new app.network.response.ItemListResponse(get(YMKNetworkAPI.getItemListUrl()));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("item list: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /** Asks the content server for the perfect-colour products, on an I/O thread; a non-OK status is an error. */
    public static final class ProductsFactory {
        public xt.RxSingle<app.network.response.ProductsResponse> build() {
            return xt.RxSingle.of(Single.fromCallable(() -> {
                app.network.response.ProductsResponse response = new app.network.response.ProductsResponse(get(YMKNetworkAPI.getProductsForPerfectColorUrl()));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("perfect colour products: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /** Asks the content server for its versions (the version call's own request), on an I/O thread. */
    public static final class YmkVersionFactory {
        public xt.RxSingle<app.network.response.YmkVersionResponse> build() {
            return xt.RxSingle.of(Single.fromCallable(cachedTaskBuilder(
                    app.network.request.YmkVersionRequests.createYmkVersionTask(),
                    app.network.request.YmkVersionRequests.ymkVersionParser()).build())
                    .subscribeOn(Schedulers.io()));
        }
    }

    /** Asks the content server for the editor's panel list, on an I/O thread; a non-OK status is an error. */
    public static final class PanelListFactory {
        public xt.RxSingle<app.network.response.PanelListResponse> build() {
            return xt.RxSingle.of(Single.fromCallable(() -> {
                app.network.response.PanelListResponse response = new app.network.response.PanelListResponse(get(YMKNetworkAPI.getPanelListUrl()));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("panel list: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /**
     * Asks the content server for the makeup category tree of one display type, naming the tree
     * version expected and the one the app can reuse; a non-OK status is an error.
     */
    public static final class MakeupCategoryFactory {
        private final long expectedVersion;
        private final long reusableVersion;
        private final MakeupItemTreeManager.DisplayMakeupType type;

        public MakeupCategoryFactory(long expectedVersion, long reusableVersion, MakeupItemTreeManager.DisplayMakeupType type) {
            this.expectedVersion = expectedVersion;
            this.reusableVersion = reusableVersion;
            this.type = type;
        }

        public xt.RxSingle<app.network.response.MakeupItemResponse> build() {
            final String url = YMKNetworkAPI.getMakeupCategoryUrl() + "?type=" + type.name()
                    + "&version=" + expectedVersion + "&reusableVersion=" + reusableVersion;
            return xt.RxSingle.of(Single.fromCallable(() -> {
                app.network.response.MakeupItemResponse response = new app.network.response.MakeupItemResponse(get(url));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("makeup category: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }


    // --- part screens: the AI beauty advisor's upload ---

    /** Asks the content server for the id of the next AI beauty advisor upload, on an I/O thread; a non-OK status is an error. */
    public static final class GetUploadInfoTaskBuilder {
        public u_2<network.UploadInfoResponse> build() {
            return u_2.I(Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getUploadInfoUrl());
                YMKNetworkAPI.addCommonParams(req);
                network.UploadInfoResponse response = new network.UploadInfoResponse(req.send());
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("upload info: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /**
     * Sends the face photo under the id of the upload info, as a JPEG part of a multipart form,
     * on an I/O thread; a non-OK status is an error.
     */
    public static final class UploadForAIBATaskBuilder {
        private final java.io.File file;
        private final network.UploadInfoResponse.UploadInfo uploadInfo;

        public UploadForAIBATaskBuilder(java.io.File file, network.UploadInfoResponse.UploadInfo uploadInfo) {
            this.file = file;
            this.uploadInfo = uploadInfo;
        }

        public u_2<network.UploadForAIBAResponse> build() {
            return u_2.I(Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getUploadForAIBAUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("fileId", uploadInfo.fileId);
                req.addFilePart("file", org.apache.commons.io.FileUtils.readFileToByteArray(file), "image/jpeg", file.getName());
                network.UploadForAIBAResponse response = new network.UploadForAIBAResponse(req.send());
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("AI beauty advisor upload: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io()));
        }
    }

    /** A request task that sends the provider's request and reads the answer with the parser. */
    public static <T> RequestTask.Builder<T> create(RequestProvider provider, ResponseParser<T> parser) {
        return new RequestTask.Builder<>(provider, parser);
    }
}
