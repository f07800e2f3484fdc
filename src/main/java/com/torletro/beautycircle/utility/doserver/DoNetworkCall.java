package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's calls about one call.
 */
public final class DoNetworkCall {
    private DoNetworkCall() {
    }

    public static class GetCallIdResponse {
        private String callId;
        private long guestId = -1;
        private String guestToken;

        /** The id of the guest account of a guest call, -1 for a signed-in call. */
        public long getGuestId() {
            return guestId;
        }

        public String getGuestToken() {
            return guestToken;
        }

        public String getCallId() {
            return callId;
        }
    }

    /** Asks the server for the id of a new call of the signed-in user. */
    public static PromisedTask<Void, Void, GetCallIdResponse> requestCallId() {
        return new PromisedTask<Void, Void, GetCallIdResponse>() {
            @Override
            public GetCallIdResponse run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("requestCallId"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("token", AccountManager.accountToken());
                GetCallIdResponse response = new Gson().fromJson(request.send(), GetCallIdResponse.class);
                if (response == null || response.callId == null) {
                    throw new java.io.IOException("no call id");
                }
                return response;
            }
        };
    }

    /**
     * Asks the server for the id of a new call: the signed-in user's, or a guest call's with its
     * guest id and token when signed out.
     */
    public static PromisedTask<Void, Void, GetCallIdResponse> getCallId() {
        return new PromisedTask<Void, Void, GetCallIdResponse>() {
            @Override
            public GetCallIdResponse run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getCallId"));
                YMKNetworkAPI.addCommonParams(request);
                String token = AccountManager.accountToken();
                if (token != null) {
                    request.addParam("token", token);
                }
                GetCallIdResponse response = new Gson().fromJson(request.send(), GetCallIdResponse.class);
                if (response == null) {
                    throw new java.io.IOException("no call id");
                }
                return response;
            }
        };
    }
}
