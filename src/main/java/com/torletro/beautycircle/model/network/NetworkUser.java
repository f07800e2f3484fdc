package com.torletro.beautycircle.model.network;

import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The account server's calls about the user.
 */
public final class NetworkUser {

    private static final String TAG = "NetworkUser";

    private NetworkUser() {
    }

    /**
     * Asks the server for the subscriptions of the account with the token.
     */
    public static PromisedTask<Void, Void, UserInfo.CheckIAPResponse> queryIap(final String token) {
        return new PromisedTask<Void, Void, UserInfo.CheckIAPResponse>() {
            @Override
            public UserInfo.CheckIAPResponse run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getQueryIapUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                return Model.parse(UserInfo.CheckIAPResponse.class, req.send());
            }
        };
    }

    /**
     * Tells the server the subscription state of the account, with the account-hold token; sent
     * in the background, a failure is only logged.
     */
    public static void updateSubscribe(final String token, final String status, final String accountHoldToken) {
        Globals.runAsync(() -> {
            try {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getUpdateSubscribeUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                req.addParam("status", status);
                req.addParam("accountHoldToken", accountHoldToken);
                req.send();
            } catch (Exception e) {
                Log.e(TAG, "updateSubscribe failed", e);
            }
        });
    }

    /** Asks the server for the user's details (with the credit) as the viewer sees them. */
    public static PromisedTask<Void, Void, UserInfo> queryUserInfo(final Long userId, final Long viewerId, final String token) {
        return new PromisedTask<Void, Void, UserInfo>() {
            @Override
            public UserInfo run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getUserInfoUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("userId", userId);
                req.addParam("curUserId", viewerId);
                if (token != null) {
                    req.addParam("token", token);
                }
                return Model.parse(UserInfo.class, req.send());
            }
        };
    }

    /** Whether an account is signed in. */
    public static boolean isSignedIn() {
        return com.torletro.beautycircle.utility.AccountManager.accountToken() != null;
    }

    /** Records in the social library whether the user is signed in. */
    public static void setSignedIn(boolean signedIn) {
        com.torletro.beautycircle.BcLib.getInstance().setSignedIn(signedIn);
    }

    /** Tells the account server that the account of the token signs out (the user/signOut call). */
    public static PromisedTask<Void, Void, Void> signOut(final String token) {
        return new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getSignOutUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                req.send();
                return null;
            }
        };
    }

    // --- start-home: the launcher's refresh of the signed-in user ---

    private static volatile boolean needRefresh;

    /** Marks whether the signed-in user's details are to be asked for again. */
    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    /**
     * Asks the server for the signed-in user's details with the token and keeps them
     * (AccountManager.saveUserInfo, telling the account listeners); signed out, it keeps nothing.
     */
    public static PromisedTask<Void, Void, Void> refreshUserInfo(final String token) {
        return new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void param) throws Throwable {
                Long userId = com.torletro.beautycircle.utility.AccountManager.getUserId();
                if (token != null && userId != null) {
                    UserInfo info = queryUserInfo(userId, userId, token).run(null);
                    com.torletro.beautycircle.utility.AccountManager.saveUserInfo(token, info, true);
                }
                return null;
            }
        };
    }

    // --- skin care: product suggestions and the diary's records on the account ---

    /**
     * The skin-care products that the content server suggests for an acne result (call
     * getAcneProducts): the answer's "products", a JSON array, as text.
     */
    public static PromisedTask<Void, Void, String> getAcneProducts(final String token, final int grade,
            final java.util.List<String> acneTypes, final java.util.List<String> skinTypes, final boolean sensitive,
            final boolean doctor, final boolean tight, final String country, final String brandId,
            final String customerId, final String language) {
        return new PromisedTask<Void, Void, String>() {
            @Override
            public String run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getAcneProducts");
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                req.addParam("grade", grade);
                req.addParam("acneTypes", android.text.TextUtils.join(",", acneTypes));
                req.addParam("skinTypes", android.text.TextUtils.join(",", skinTypes));
                addSurvey(req, sensitive, doctor, tight, brandId, customerId);
                req.addParam("country", country);
                req.addParam("lang", language);
                return products(req);
            }
        };
    }

    /**
     * The skin-care products that the content server suggests for an acne check's scores (call
     * getSkinCareProducts): the answer's "products", a JSON array, as text.
     */
    public static PromisedTask<Void, Void, String> getSkinCareProducts(final String token, final int grade,
            final int pimple, final int blackhead, final boolean sensitive, final boolean doctor, final boolean tight,
            final String language, final String brandId, final String customerId, final String country) {
        return new PromisedTask<Void, Void, String>() {
            @Override
            public String run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getSkinCareProducts");
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                req.addParam("grade", grade);
                req.addParam("pimple", pimple);
                req.addParam("blackhead", blackhead);
                addSurvey(req, sensitive, doctor, tight, brandId, customerId);
                req.addParam("country", country);
                req.addParam("lang", language);
                return products(req);
            }
        };
    }

    private static void addSurvey(HttpRequest req, boolean sensitive, boolean doctor, boolean tight, String brandId,
            String customerId) {
        req.addParam("sensitive", sensitive);
        req.addParam("doctor", doctor);
        req.addParam("tight", tight);
        if (brandId != null) {
            req.addParam("brandId", brandId);
        }
        if (customerId != null) {
            req.addParam("customerId", customerId);
        }
    }

    private static String products(HttpRequest req) throws Exception {
        org.json.JSONObject answer = new org.json.JSONObject(req.send());
        if (!"OK".equals(answer.optString("status"))) {
            throw new java.io.IOException("products: status " + answer.optString("status"));
        }
        org.json.JSONArray products = answer.optJSONArray("products");
        return products != null ? products.toString() : "[]";
    }

    /** Deletes a diary record of the type ("Acne" or "Skin") from the account (call user/deleteRecord). */
    public static PromisedTask<Void, Void, Void> deleteRecord(final String token, final String type, final String uid) {
        return new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/user/deleteRecord");
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                req.addParam("type", type);
                req.addParam("uid", uid);
                req.send();
                return null;
            }
        };
    }
}
