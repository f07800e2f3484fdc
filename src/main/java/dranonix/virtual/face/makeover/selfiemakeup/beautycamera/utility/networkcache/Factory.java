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


public final class Factory {
    private Factory() {
    }

    public static final class ShoppingLinksQuery {
        private final ShoppingLinksCache cache;

        public ShoppingLinksQuery(ShoppingLinksCache cache) {
            this.cache = cache;
        }

        public Single<ShoppingLinksResponse> fetch() {
            return Single.fromCallable(() -> {
                ShoppingLinksResponse response = new ShoppingLinksResponse(get(YMKNetworkAPI.getServerUrl() + "/service/V2/getShoppingLinks"));
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("shopping links: status " + response.status);
                }
                cache.put(response.body);
                return response;
            }).subscribeOn(Schedulers.io());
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


    // The ad server's call.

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

        public Single<com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse> build() {
            final com.pf.common.utility.CacheStrategies.Strategy chosen = strategy;
            return Single.fromCallable(() -> {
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
            }).subscribeOn(Schedulers.io());
        }
    }


    /**
     * Asks the content server which A/B group this install is in for each named case
     * (`getCaseResult`, the names comma-joined in `caseNames`), on an I/O thread. The case results
     * have no cache, so every strategy asks the network; a non-OK status is an error.
     */
    public static final class CaseResultBuilder {
        private final com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext context;
        private final java.util.List<String> caseNames;
        private com.pf.common.utility.CacheStrategies.Strategy strategy = com.pf.common.utility.CacheStrategies.Strategy.ALWAYS_NETWORK;
        private com.pf.common.network.NetworkTaskManager.TaskPriority priority = com.pf.common.network.NetworkTaskManager.TaskPriority.NORMAL;

        public CaseResultBuilder(com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext context, java.util.List<String> caseNames) {
            this.context = context;
            this.caseNames = caseNames;
        }

        public CaseResultBuilder cacheStrategy(com.pf.common.utility.CacheStrategies.Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public CaseResultBuilder priority(com.pf.common.network.NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Single<com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCaseResultResponse> build() {
            final String names = android.text.TextUtils.join(",", caseNames);
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getCaseResult");
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("caseNames", names);
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCaseResultResponse response =
                        com.perfectcorp.model.Model.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCaseResultResponse.class, req.send());
                if (!"OK".equals(response.status)) {
                    throw new IOException("case result: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io());
        }
    }

    /** Fetches the how-to setting text from its address, on an I/O thread; no address is an error. */
    public static Single<String> createHowToTask(String url) {
        return Single.fromCallable(() -> {
            if (url == null || url.isEmpty()) {
                throw new IOException("no how-to setting address");
            }
            return get(url);
        }).subscribeOn(Schedulers.io());
    }

    // The region, item-list, perfect-colour products and makeup tree calls.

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


    // The AI beauty advisor's upload.

    /** Asks the content server for the id of the next AI beauty advisor upload, on an I/O thread; a non-OK status is an error. */
    public static final class GetUploadInfoTaskBuilder {
        public Single<network.UploadInfoResponse> build() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getUploadInfoUrl());
                YMKNetworkAPI.addCommonParams(req);
                network.UploadInfoResponse response = new network.UploadInfoResponse(req.send());
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("upload info: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io());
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

        public Single<network.UploadForAIBAResponse> build() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest req = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getUploadForAIBAUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("fileId", uploadInfo.fileId);
                req.addFilePart("file", org.apache.commons.io.FileUtils.readFileToByteArray(file), "image/jpeg", file.getName());
                network.UploadForAIBAResponse response = new network.UploadForAIBAResponse(req.send());
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("AI beauty advisor upload: status " + response.status);
                }
                return response;
            }).subscribeOn(Schedulers.io());
        }
    }

    /** A request task that sends the provider's request and reads the answer with the parser. */
    /** The content server's list of server environments, for the test settings. */
    /**
     * Uploads a hair-dye SKU set (its JSON) for a server environment to the content server
     * ("skuSet/upload"); the answer is a response.HairDyeSet.
     */
    public static final class UploadSkuSetRequest {
        private final String skuSetJson;
        private final String env;

        public UploadSkuSetRequest(String skuSetJson, String env) {
            this.skuSetJson = skuSetJson;
            this.env = env;
        }

        public Single<response.HairDyeSet> build() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/skuSet/upload");
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("env", env);
                request.addParam("skuSet", skuSetJson);
                response.HairDyeSet result = new com.google.gson.Gson().fromJson(request.send(), response.HairDyeSet.class);
                if (result == null) {
                    throw new IOException("no answer to the SKU set upload");
                }
                return result;
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
    }

    public static final class EnvListRequest {
        private final com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager manager;

        public EnvListRequest(com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager manager) {
            this.manager = manager;
        }

        /** Asks for the list; its data is a response.EnvListResponse. */
        public reactive.Task<result.ApiResult> request() {
            return new reactive.Task<>(Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getEnvListUrl());
                YMKNetworkAPI.addCommonParams(request);
                response.EnvListResponse list = new com.google.gson.Gson().fromJson(request.send(), response.EnvListResponse.class);
                if (list == null) {
                    throw new IOException("no server environments");
                }
                return new result.ApiResult(list);
            }));
        }
    }

    /** The list of server environments, for the test settings: the request's answer read as responses.ServerEnvResponse. */
    public static final class ServerEnvListLoader {
        private final com.pf.common.utility.HttpRequest request;

        public ServerEnvListLoader(com.pf.common.utility.HttpRequest request) {
            this.request = request;
        }

        public async.Task<net.ApiResponse> load() {
            return new async.Task<>(Single.fromCallable(() -> new net.ApiResponse(
                    parse(request.send(), responses.ServerEnvResponse.class))));
        }
    }

    /** The list of server environments at the address, read as response.ServerEnvResponse. */
    public static final class EnvListFetcher {
        private final String url;

        public EnvListFetcher(String url) {
            this.url = url;
        }

        public Single<cache.CacheResult> fetch() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(url);
                YMKNetworkAPI.addCommonParams(request);
                return new cache.CacheResult(parse(request.send(), response.ServerEnvResponse.class));
            });
        }
    }

    private static <T> T parse(String json, Class<T> type) throws IOException {
        T value = new com.google.gson.Gson().fromJson(json, type);
        if (value == null) {
            throw new IOException("no " + type.getSimpleName());
        }
        return value;
    }

    /** The NFT looks that the access code opens, from the content server ("nft/getLooks" with the code). */
    public static Single<model.NftLooksResponse> create(String accessCode) {
        return Single.fromCallable(() -> {
            com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getNftLooksUrl());
            YMKNetworkAPI.addCommonParams(request);
            request.addParam("accessCode", accessCode);
            model.NftLooksResponse response = new com.google.gson.Gson().fromJson(request.send(), model.NftLooksResponse.class);
            if (response == null) {
                throw new IOException("no NFT looks for the access code");
            }
            return response;
        });
    }

    public static <T> RequestTask.Builder<T> create(RequestProvider provider, ResponseParser<T> parser) {
        return new RequestTask.Builder<>(provider, parser);
    }

    // The look-metadata and promotion-page calls.

    /**
     * The metadata of the makeup items (looks) with the given guids, in one call; a non-OK status
     * is an error.
     */
    static app.network.response.MakeupItemsResponse fetchMakeupItems(java.util.Collection<String> guids) throws IOException {
        com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getMakeupItemUrl());
        YMKNetworkAPI.addCommonParams(builder);
        builder.add("contentVer", com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.Versions.CONTENT);
        builder.add("guids", app.iap.IdListFormatter.format(guids));
        app.network.response.MakeupItemsResponse response;
        try {
            response = new app.network.response.MakeupItemsResponse(builder.send());
        } catch (org.json.JSONException e) {
            throw new IOException("makeup items: bad answer", e);
        }
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException("makeup items: status " + response.status);
        }
        return response;
    }

    /**
     * Asks the content server for the templates of the products with the given guids (the web
     * store's payload of each), on an I/O thread.
     */
    public static final class TemplateRequest {
        private final java.util.List<String> guids;

        public TemplateRequest(java.util.List<String> guids) {
            this.guids = guids;
        }

        public Single<templates.TemplateResponse> send() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(YMKNetworkAPI.getTemplateUrl());
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("guids", android.text.TextUtils.join(",", guids));
                templates.TemplateResponse response = new templates.TemplateResponse(request.send());
                double required = response.body == null ? 0 : response.body.optDouble("contentVer", 0);
                if (required > dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.VERSION) {
                    throw new YMKNetworkAPI.TemplateVersionTooLowException(required,
                            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.VERSION);
                }
                return response;
            }).subscribeOn(Schedulers.io());
        }
    }

    /** Asks for the metadata of the looks with the given guids, on an I/O thread. */
    public static final class LookMetadataRequest {
        private final java.util.List<String> guids;
        private java.lang.ref.WeakReference<android.app.Activity> activity = new java.lang.ref.WeakReference<>(null);

        public LookMetadataRequest(java.util.List<String> guids) {
            this.guids = guids;
        }

        /** The screen that asks; once it has finished the call is not sent and ends cancelled. */
        public LookMetadataRequest setActivity(android.app.Activity activity) {
            this.activity = new java.lang.ref.WeakReference<>(activity);
            return this;
        }

        public Single<java.util.List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata>> build() {
            final java.lang.ref.WeakReference<android.app.Activity> caller = activity;
            return Single.fromCallable(() -> {
                android.app.Activity screen = caller.get();
                if (screen != null && screen.isFinishing()) {
                    throw new java.util.concurrent.CancellationException("look metadata: the screen has finished");
                }
                return fetchMakeupItems(guids).getItems();
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Runs a cached call: under the strategy the cache answers when it may and can; otherwise (or
     * when the cache has nothing) the network answers and the handler stores its answer.
     */
    static <R, N> Single<R> cachedCall(com.pf.common.utility.CacheStrategies.CacheHandler<R, N> handler,
                                    com.pf.common.utility.CacheStrategies.Strategy strategy,
                                    java.util.concurrent.Callable<N> network) {
        return Single.fromCallable(() -> cachedValue(handler, strategy, network)).subscribeOn(Schedulers.io());
    }

    /** The cached call's value, on the calling thread. */
    static <R, N> R cachedValue(com.pf.common.utility.CacheStrategies.CacheHandler<R, N> handler,
                                com.pf.common.utility.CacheStrategies.Strategy strategy,
                                java.util.concurrent.Callable<N> network) throws Exception {
        if (!handler.needsNetwork(strategy)) {
            try {
                return handler.getFromCache().get();
            } catch (java.util.concurrent.ExecutionException cacheMiss) {
                // nothing usable in the cache: ask the network
            }
        }
        return handler.processNetworkResponse(network.call());
    }

    /**
     * Asks for the content server's notices through their cache (NoticeDataHandler, keyed by the
     * language), once the status answer is kept (StatusDataHandler): a newer notice version in it
     * asks the server again.
     */
    public static final class NoticeRequest {
        public Single<responses.NoticeResponse> build() {
            final com.pf.common.utility.CacheStrategies.Strategy strategy = com.pf.common.utility.CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED;
            return Single.fromCallable(() -> {
                cachedValue(new StatusDataHandler(), strategy, cachedTaskBuilder(
                        app.network.request.YmkVersionRequests.createYmkVersionTask(),
                        app.network.request.YmkVersionRequests.ymkVersionParser()).build());
                return cachedValue(new NoticeDataHandler(com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage()), strategy, () -> {
                    com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getNoticeListUrl());
                    YMKNetworkAPI.addCommonParams(builder);
                    responses.NoticeResponse response = new responses.NoticeResponse(builder.send(), new java.util.ArrayList<>());
                    if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                        throw new IOException("notices: status " + response.status);
                    }
                    return response;
                });
            }).subscribeOn(Schedulers.io());
        }
    }

    /** Asks the content server for the promotion pages with the given ids, through their cache. */
    public static final class PromotionPageRequest {
        private final java.util.Collection<String> ids;
        private com.pf.common.utility.CacheStrategies.Strategy strategy = com.pf.common.utility.CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED;

        public PromotionPageRequest(java.util.Collection<String> ids) {
            this.ids = ids;
        }

        public PromotionPageRequest setStrategy(com.pf.common.utility.CacheStrategies.Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Single<response.PromotionPageResponse.Result> build() {
            final java.util.Collection<String> pageIds = ids;
            return cachedCall(new PromotionPageCacheStrategy(pageIds), strategy, () -> {
                com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getPromotionPageUrl());
                YMKNetworkAPI.addCommonParams(builder);
                builder.add("ids", app.iap.IdListFormatter.format(pageIds));
                response.PromotionPageResponse response;
                try {
                    response = new response.PromotionPageResponse(builder.send());
                } catch (org.json.JSONException e) {
                    throw new IOException("promotion page: bad answer", e);
                }
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("promotion page: status " + response.status);
                }
                return response;
            });
        }
    }

    // The launcher looks' calls.

    /** Posts the request and reads the answer; a status other than OK is an error. */
    static app.network.response.ApiResponse sendForOk(com.pf.common.utility.HttpRequest request, String call) throws IOException {
        app.network.response.ApiResponse response;
        try {
            response = new app.network.response.ApiResponse(request.send());
        } catch (org.json.JSONException e) {
            throw new IOException(call + ": bad answer", e);
        }
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException(call + ": status " + response.status);
        }
        return response;
    }

    /** Asks for the store items of the look guids (one call), on an I/O thread. */
    public static final class GetPartitionBuilder {
        private final java.util.List<String> guids;

        public GetPartitionBuilder(java.util.List<String> guids) {
            this.guids = guids;
        }

        public Single<app.network.response.StoreItemsResponse> build() {
            return Single.fromCallable(create(app.network.request.GuidListRequests.createGuidsTask(guids, "look"),
                    app.network.request.GuidListRequests.guidsParser()).build()).subscribeOn(Schedulers.io());
        }
    }

    /** Asks for the tree of looks of the type, on an I/O thread. */
    public static final class GetLookTreeBuilder {
        private final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit.LookTreeType type;

        public GetLookTreeBuilder(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit.LookTreeType type) {
            this.type = type;
        }

        public Single<responses.LookTreeResponse> build() {
            final String treeType = type.value;
            return Single.fromCallable(() -> {
                com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getLookTreeUrl());
                YMKNetworkAPI.addCommonParams(builder);
                builder.add("type", treeType);
                try {
                    return responses.LookTreeResponse.parse(sendForOk(builder, "look tree").body);
                } catch (org.json.JSONException e) {
                    throw new IOException("look tree: bad answer", e);
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Asks for a shop-the-look list (the launcher's placed looks, or the makeup collections under
     * their key), on an I/O thread. It asks the network each time unless told to keep the answer
     * (REFRESH_WHEN_EXPIRED): then a kept answer less than a day old is used.
     */
    public static final class GetShopTheLookTaskBuilder {
        static final long KEEP_MILLIS = java.util.concurrent.TimeUnit.DAYS.toMillis(1);
        /** The kept answers, in the preferences of the app that runs now. */
        private static util.PreferenceStore kept() {
            return new util.PreferenceStore("ShopTheLookCache");
        }

        private final shop.ShopTheLookType type;
        private final String key;
        private final boolean inplace;
        private final boolean hot;
        private com.pf.common.utility.CacheStrategies.Strategy strategy = com.pf.common.utility.CacheStrategies.Strategy.ALWAYS_NETWORK;

        /** The list of the type, its in-place items or not. */
        public GetShopTheLookTaskBuilder(shop.ShopTheLookType type, boolean inplace) {
            this(type, "", inplace, false);
        }

        /** The list of the type under the key, its in-place items or not, its hot items only or not. */
        public GetShopTheLookTaskBuilder(shop.ShopTheLookType type, String key, boolean inplace, boolean hot) {
            this.type = type;
            this.key = key;
            this.inplace = inplace;
            this.hot = hot;
        }

        public GetShopTheLookTaskBuilder setCacheStrategy(com.pf.common.utility.CacheStrategies.Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Single<app.network.response.ShopItemsResponse> build() {
            final String name = type.value + "/" + key + "/" + inplace + "/" + hot;
            final boolean mayKeep = strategy == com.pf.common.utility.CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED;
            return Single.fromCallable(() -> {
                if (mayKeep && System.currentTimeMillis() - kept().getLong(name + "#time", 0) < KEEP_MILLIS) {
                    return new app.network.response.ShopItemsResponse(kept().getString(name, ""));
                }
                com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getShopTheLookUrl());
                YMKNetworkAPI.addCommonParams(builder);
                builder.add("type", type.value);
                if (!key.isEmpty()) {
                    builder.add("key", key);
                }
                builder.add("inplace", inplace);
                builder.add("hot", hot);
                String text = builder.send();
                app.network.response.ShopItemsResponse response = new app.network.response.ShopItemsResponse(text);
                if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
                    throw new IOException("shop the look: status " + response.status);
                }
                kept().putString(name, text);
                kept().putLong(name + "#time", System.currentTimeMillis());
                return response;
            }).subscribeOn(Schedulers.io());
        }
    }

    /** Asks for the metadata of the makeup items with the guids, for the tasks of the handle, on an I/O thread. */
    public static final class GetMakeupMetadataBuilder {
        private final java.util.List<String> guids;

        public GetMakeupMetadataBuilder(java.util.List<String> guids, com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager.Handle handle) {
            this.guids = guids;
        }

        public Single<metadata.MakeupMetadataResponse> build() {
            final java.util.List<String> items = guids;
            return Single.fromCallable(() -> new metadata.MakeupMetadataResponse(fetchMakeupItems(items)))
                    .subscribeOn(Schedulers.io());
        }
    }

    /** Asks for the launcher-look list of the key and version, for the tasks of the handle; its value is the answer's text. */
    public static Single<String> createLauncherLookTask(com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager.Handle handle, String key, String version) {
        return Single.fromCallable(() -> {
            com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(YMKNetworkAPI.getLauncherLooksUrl());
            YMKNetworkAPI.addCommonParams(builder);
            builder.add("key", key);
            builder.add("version", version);
            return sendForOk(builder, "launcher looks").json.toString();
        }).subscribeOn(Schedulers.io());
    }

    // The home screen's calls.

    /**
     * Asks the content server for the download addresses of items by id (call getDownloadItems,
     * ids comma-separated), on an I/O thread; an answer without items is an error.
     */
    public static final class DownloadItemRequest {
        private static final int ATTEMPTS = 3;
        private final java.util.List<String> ids;

        public DownloadItemRequest(java.util.List<String> ids) {
            this.ids = ids;
        }

        public Single<response.DownloadItemResponse> query() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                        YMKNetworkAPI.getServerUrl() + "/service/V2/getDownloadItems");
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("ids", android.text.TextUtils.join(",", ids));
                response.DownloadItemResponse response = new response.DownloadItemResponse(sendForOk(request, "getDownloadItems").body,
                        YMKNetworkAPI.getServerUrl());
                if (response.getItems().isEmpty()) {
                    throw new IOException("getDownloadItems: no item for " + ids);
                }
                return response;
            }).subscribeOn(Schedulers.io());
        }

        /** Tries a failed request again, up to three attempts in all. */
        public static io.reactivex.functions.BiPredicate<Integer, Throwable> retryPolicy() {
            return (attempt, error) -> attempt < ATTEMPTS;
        }
    }

    /**
     * Asks the content server for the order of the home screen's cards (call getLauncherCardOrder,
     * answer {"status":"OK","result":{"cards":[card id...]}}), on an I/O thread.
     */
    public static final class CardOrderRequest {
        public Single<java.util.List<String>> query() {
            return Single.fromCallable(() -> {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                        YMKNetworkAPI.getServerUrl() + "/service/V2/getLauncherCardOrder");
                YMKNetworkAPI.addCommonParams(request);
                org.json.JSONArray cards = sendForOk(request, "getLauncherCardOrder").body.optJSONArray("cards");
                java.util.List<String> order = new java.util.ArrayList<>();
                for (int i = 0; cards != null && i < cards.length(); i++) {
                    order.add(cards.getString(i));
                }
                return order;
            }).subscribeOn(Schedulers.io());
        }
    }
}
