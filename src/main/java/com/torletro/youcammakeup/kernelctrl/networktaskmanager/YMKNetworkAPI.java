/*
 * The addresses of the content server's calls and the parameters that every call carries. All
 * addresses start with the one base address of the setting SERVER_PROPERTY, so that a run can
 * point them at a server of its choice.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import com.pf.common.utility.HttpRequest;

public final class YMKNetworkAPI {
    /** The setting (a system property) that holds the server's base address. */
    public static final String SERVER_PROPERTY = "content.server";
    /** The base address when the setting is not given: a server on this machine. */
    public static final String DEFAULT_SERVER = "http://localhost:8080";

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

    private YMKNetworkAPI() {
    }

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private static String url(String call) {
        return getServer() + "/service/" + call;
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
}
