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

    /** The aging feature's landing content: its labels and videos. */
    public static String getDorreMexUrl() {
        return serviceUrl("getAgingSetting");
    }

    /** Where the user's state for the biometric-privacy notice is sent. */
    public static String getBipaInfoUrl() {
        return serviceUrl("sendBipaInfo");
    }

    /** Where a face photo is sent to be aged; the answer names the result to download. */
    public static String getAiAgingUrl() {
        return serviceUrl("aiAging");
    }

    /** The looks that the launcher lists. */
    public static String getLauncherLooksUrl() {
        return serviceUrl("getLauncherLooks");
    }

    public static String getBrandSettingsUrl() {
        return serviceUrl("getBrandSettings");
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
}
