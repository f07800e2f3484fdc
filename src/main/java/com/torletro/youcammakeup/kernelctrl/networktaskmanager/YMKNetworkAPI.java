/*
 * The content server's API: its base address, the one setting that every request starts from
 * (preference SERVER_URL of the YMKNetworkAPI preferences), the addresses of its
 * calls, the parameters that every call carries and the status that each response reports.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;

import com.pf.common.utility.HttpRequest;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class YMKNetworkAPI {
    private YMKNetworkAPI() {
    }

    /** The content server's template needs a newer version of the app than this one. */
    public static final class TemplateVersionTooLowException extends java.io.IOException {
        public TemplateVersionTooLowException(double required, double own) {
            super("template needs content version " + required + ", the app has " + own);
        }
    }

    /** The content server knows no template (look) with the guids asked for. */
    public static final class TemplateNotFoundException extends java.io.IOException {
        public TemplateNotFoundException(java.util.List<String> guids) {
            super("no template " + guids);
        }
    }

    /** There is no network connection: a request could not be sent. */
    public static class NoConnectionException extends java.io.IOException {
        public NoConnectionException() {
            super("no network connection");
        }
    }

    public enum ResponseStatus {
        OK,
        ERROR,
        UNKNOWN;

        /** The status that the server's "status" text names; UNKNOWN when it names none. */
        public static ResponseStatus of(String text) {
            for (ResponseStatus status : values()) {
                if (status.name().equalsIgnoreCase(text)) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    /** The one setting that holds the server's base address: preference SERVER_URL; "" when unset, so requests fail. */
    public static String getServerUrl() {
        return Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).getString("SERVER_URL", "");
    }

    private static com.google.common.util.concurrent.ListenableFuture<String> ready;

    /**
     * Done once the server has answered the start-up init call, with its answer; the call is made
     * on first need (and again after a failure).
     */
    public static synchronized com.google.common.util.concurrent.ListenableFuture<String> getReady() {
        if (ready == null || (ready.isDone() && failed(ready))) {
            java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
            ready = com.google.common.util.concurrent.MoreExecutors.listeningDecorator(executor)
                    .submit(() -> {
                        String answer = app.network.request.InitRequests.createInitTask(getServerUrl()).get().send();
                        app.network.response.InitResponse init = app.network.request.InitRequests.initParser().parse(answer);
                        // The upgrade that the answer offers is what the launcher's upgrade prompt asks about.
                        app.core.UpgradePromotion.setUpgradeInfo(init.getUpgradeInfo());
                        // Its country is the one that the biometric-privacy notice is asked for.
                        com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.setInitResponseCountryCode(init.body.optString("country", ""));
                        return answer;
                    });
            executor.shutdown();
        }
        return ready;
    }

    private static boolean failed(java.util.concurrent.Future<String> future) {
        try {
            future.get();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Whether the device can reach the network now. */
    public static boolean hasNetwork() {
        return com.pf.common.utility.NetworkState.isAvailable();
    }

    /**
     * Whether the editor offers the web store's try-before-buy page (premium items tried on the
     * photo before they are bought): off until the server turns "try_before_buy" on.
     */
    public static boolean isTryBeforeBuyEnabled() {
        return app.helpers.FeatureFlags.isOn("try_before_buy");
    }

    /** Whether network debugging is on (the test settings' debug mode). */
    public static boolean isDebugEnabled() {
        return com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().isDebugMode();
    }

    /** Points the one server setting (SERVER_URL) at the address; the test settings' server switch does. */
    public static void setServerUrl(String url) {
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit().putString("SERVER_URL", url).apply();
    }
    /** Whether the test settings chose the test server (the address stays the one of getServerUrl). */
    public static boolean isTestServer() {
        return com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().isTestServer();
    }
    private static String url(String call) {
        return getServerUrl() + "/service/V2/" + call;
    }

    /** The test settings' list of server environments. */
    public static String getEnvListUrl() {
        return url("getEnvList");
    }

    public static String getSubscriptionIdsUrl() {
        return url("getSubscriptionIdsByCountry");
    }

    public static String getUploadFileUrl() {
        return url("uploadFile");
    }

    public static String getProductInfoUrl() {
        return url("getProductInfo");
    }

    /** Platform and language, which every call carries. */
    public static void addBaseParams(HttpRequest req) {
        req.addParam("platform", "Android");
        req.addParam("lang", Value.getLanguage());
    }

    /** The base parameters and the app version. */
    public static void addCommonParams(HttpRequest req) {
        addBaseParams(req);
        req.addParam("appversion", Value.getAppVersion());
    }

    // The account server's subscription calls.

    public static String getQueryIapUrl() {
        return url("queryIap");
    }

    public static String getUpdateSubscribeUrl() {
        return url("updateSubscribe");
    }

    public static String getCloudConfigUrl() {
        return url("cloud/getConfig");
    }

    /** The aging feature's landing content: its labels and videos. */
    public static String getDorreMexUrl() {
        return url("getAgingSetting");
    }

    /** Where the user's state for the biometric-privacy notice is sent. */
    public static String getBipaInfoUrl() {
        return url("sendBipaInfo");
    }

    public static String getAdsUrl() {
        return url("getAds");
    }

    public static String getCloudFileUrl() {
        return url("cloud/getFile");
    }

    public static String getCloudDeleteFileUrl() {
        return url("cloud/deleteFile");
    }

    /** Where a face photo is sent to be aged; the answer names the result to download. */
    public static String getAiAgingUrl() {
        return url("aiAging");
    }

    /** The NFT looks that the live camera offers, with whether the user owns each. */
    public static String getNftLooksUrl() {
        return url("nft/getLooks");
    }

    /** The launcher-look list of a key and version (Factory.createLauncherLookTask). */
    public static String getLauncherLooksUrl() {
        return url("getLauncherLooks");
    }

    public static String getBrandSettingsUrl() {
        return url("getBrandSettings");
    }

    /** Platform and app version, without the language (the callers add their own). */
    public static void addHeaders(HttpRequest req) {
        req.addParam("platform", "Android");
        req.addParam("appversion", Value.getAppVersion());
    }

    /** The same parameters as addHeaders. */
    public static void addStandardParams(HttpRequest req) {
        addHeaders(req);
    }

    public static NetworkOptions.Config getDefaultOptions() {
        return NetworkOptions.createOptions();
    }

    /** The common parameters, with the request set up as the options say. */
    public static void addCommonParams(HttpRequest req, NetworkOptions.Config options) {
        addCommonParams(req);
        options.applyTo(req);
    }




    /** The consultation (video call) server's calls, under the same base address. */
    public static String getConsultationUrl(String call) {
        return url("consultation/" + call);
    }

    /** The account server's call for a user's details. */
    public static String getUserInfoUrl() {
        return url("user/info");
    }

    /** The FAQ page. */
    public static String getFaqUrl() {
        return url("faq");
    }

    /** A page of the account server about the signed-in user (user/editProfile, user/changePassword, ...). */
    public static String getAccountPageUrl(String page) {
        return url("user/" + page);
    }

    /** The account server's sign-out call. */
    public static String getSignOutUrl() {
        return url("user/signOut");
    }

    /** Whether the device has a network connection. */
    public static boolean isNetworkAvailable() {
        return com.pf.common.utility.NetworkStateMonitor.isConnected();
    }

    // The content lists, items and settings.

    public static String getMakeupItemUrl() {
        return url("getMakeupItems");
    }

    public static String getTemplateUrl() {
        return url("getTemplates");
    }

    public static String getGuidsUrl() {
        return url("getItemsByGuids");
    }

    public static String getYmkVersionUrl() {
        return url("getYmkVersion");
    }

    public static String getCloudSettingsUrl() {
        return url("getCloudSettings");
    }

    public static String getBannerUrl() {
        return url("getBanner");
    }

    public static String getCategoryUrl() {
        return url("getCategory");
    }

    public static String getCategoryItemsUrl() {
        return url("getCategoryItems");
    }

    public static String getYmkListUrl() {
        return url("getYmkList");
    }

    public static String getYmkGuidsUrl() {
        return url("getYmkByGuids");
    }


    // The region, item-list, perfect-colour products and makeup tree calls.

    public static String getRegionUrl() {
        return url("getRegion");
    }

    public static String getItemListUrl() {
        return url("getItemList");
    }

    public static String getProductsForPerfectColorUrl() {
        return url("getProductsForPerfectColor");
    }


    /** A download from the content server that brought nothing usable. */
    public static class DownloadFailedException extends Exception {
    }

    public static String getPanelListUrl() {
        return url("getPanelList");
    }

    public static String getMakeupCategoryUrl() {
        return url("getMakeupCategory");
    }

    public static String getMakeupTreeUrl() {
        return url("getMakeupTree");
    }

    /** The SKUs of the content server, with their items (SkuUpdater.querySkus). */
    public static String getSkuTreeUrl() {
        return url("getSkuTree");
    }

    /** The logos of product series. */
    public static String getSkuSeriesLogosUrl() {
        return url("getSkuSeriesLogos");
    }

    public static String getPromotionPageUrl() {
        return url("getPromotionPages");
    }

    /** The notices of the notice page. */
    public static String getNoticeListUrl() {
        return url("getNoticeList");
    }

    /**
     * Asks the content server for its promotion pages again, on an I/O thread; the future tells
     * whether the server answered with them.
     */
    public static com.google.common.util.concurrent.ListenableFuture<Boolean> queryPromotions() {
        com.google.common.util.concurrent.ListenableFutureTask<Boolean> task = com.google.common.util.concurrent.ListenableFutureTask.create(() -> {
            HttpRequest request = new HttpRequest(getPromotionPageUrl());
            addCommonParams(request);
            return new app.network.response.ApiResponse(request.send()).status == ResponseStatus.OK;
        });
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(task);
        return task;
    }

    public static String getLookTreeUrl() {
        return url("getLookTree");
    }

    public static String getShopTheLookUrl() {
        return url("getShopTheLook");
    }


    /** Hands out the id that the next AI beauty advisor upload files its photo under. */
    public static String getUploadInfoUrl() {
        return url("getUploadInfo");
    }

    /** The backgrounds to put behind the person: each one's guid, who may use it and where its files are. */
    public static String getBackgroundListUrl() {
        return url("getBackgroundList");
    }

    /** The addresses of the sample photos that the photo library offers. */
    public static String getSamplePhotosUrl() {
        return url("getSamplePhotos");
    }

    /** The biometric-privacy notice's page addresses for a country, state and brand. */
    public static String getBipaPagesUrl() {
        return url("getBipaPages");
    }

    /** Takes the AI beauty advisor's face photo and answers with the looks it recommends. */
    public static String getUploadForAIBAUrl() {
        return url("uploadForAIBA");
    }

    /** Whether sharing to ibon (printing at a convenience-store kiosk) is offered, and its page. */
    public static String getIbonSettingUrl() {
        return url("getIbonSetting");
    }

    /** The web store page of the subscriptions. */
    public static String getWebStoreUrl() {
        return url("webStore");
    }

    /** The partner free-sample promotion: its products and its instructions page. */
    public static String getWinkyLuxUrl() {
        return url("getWinkyLuxInfo");
    }

    /** The notices of new features that the app shows once each, in order. */
    public static String getFeatureNoticesUrl() {
        return url("getFeatureNotices");
    }

    // The store's shopping cart and product calls.

    public static String getAddProductUrl() {
        return url("addProduct");
    }

    public static String getQueryShoppingCartUrl() {
        return url("queryShoppingCart");
    }

    public static String getQueryProductBySkuUrl() {
        return url("queryProductBySku");
    }


    /** The camera benchmark that the server keeps for the device's model. */
    public static String getCameraBenchmarkUrl() {
        return url("getCameraBenchmark");
    }

    /** The ID-system records (the SKU's ids in the brand's own numbering) of the given SKU ids. */
    public static String getIdSystemDataUrl() {
        return url("getIdSystemData");
    }

    /** The community server's start-up call: the addresses of the account and event pages. */
    public static String getCommunityInitUrl() {
        return url("init");
    }
}
