/*
 * The content server's API: its base address, the one setting that every request starts from
 * (preference SERVER_URL; "" when unset, so requests fail), and the status that each response
 * reports.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;

import com.pf.common.utility.HttpRequest;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class YMKNetworkAPI {
    private YMKNetworkAPI() {
    }

    public enum ResponseStatus {
        OK,
        ERROR
    }

    public static String getServerUrl() {
        return Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).getString("SERVER_URL", "");
    }

    private static String serviceUrl(String call) {
        return getServerUrl() + "/service/V2/" + call;
    }

    public static String getSubscriptionIdsUrl() {
        return serviceUrl("getSubscriptionIdsByCountry");
    }

    public static String getUploadFileUrl() {
        return serviceUrl("uploadFile");
    }

    public static String getProductInfoUrl() {
        return serviceUrl("getProductInfo");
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

    // --- part purchase: the account server's subscription calls and the cloud album's ---

    public static String getQueryIapUrl() {
        return serviceUrl("queryIap");
    }

    public static String getUpdateSubscribeUrl() {
        return serviceUrl("updateSubscribe");
    }

    public static String getCloudConfigUrl() {
        return serviceUrl("cloud/getConfig");
    }

    public static String getAdsUrl() {
        return serviceUrl("getAds");
    }

    public static String getCloudFileUrl() {
        return serviceUrl("cloud/getFile");
    }

    public static String getCloudDeleteFileUrl() {
        return serviceUrl("cloud/deleteFile");
    }
}
