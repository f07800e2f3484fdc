package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's beauty-advisor calls: whether a user is a beauty advisor, and then the
 * advisor's meeting.
 */
public final class DoNetworkBA {
    private DoNetworkBA() {
    }

    /** A server answer: its status and its result, null when there is none. */
    public static class Result<T> {
        public String status;
        public T result;

        public T getResult() {
            return result;
        }

        public T get() {
            return result;
        }
    }

    /** The advisor that the user is: the id of the advisor's meeting. */
    public static class IsBAResult {
        public long id;

        public long getId() {
            return id;
        }

        // The advisor's record for an incoming call.

        private boolean active;
        private String brandId;
        private String serviceHours;
        private DoNetworkBrand.ExtraInfo extraInfo;

        /** Whether the advisor takes calls now. */
        public boolean isActive() {
            return active;
        }

        /** The brand that the advisor serves. */
        public String getBrandId() {
            return brandId;
        }

        /** The advisor's service hours, "HH:mm-HH:mm" spans joined by ", ". */
        public String getServiceHours() {
            return serviceHours;
        }

        /** The brand's page settings. */
        public DoNetworkBrand.ExtraInfo getExtraInfo() {
            return extraInfo;
        }
    }

    /**
     * Asks whether the user is a beauty advisor; preview asks for the advisor's preview meeting.
     * A user who is none gets a result without one.
     */
    public static PromisedTask<Void, Void, Result<IsBAResult>> isBA(final Long userId, final boolean preview) {
        return new PromisedTask<Void, Void, Result<IsBAResult>>() {
            @Override
            public Result<IsBAResult> run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("isBA"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("userId", userId);
                request.addParam("preview", preview);
                return new Gson().fromJson(request.send(), new TypeToken<Result<IsBAResult>>() {
                }.getType());
            }
        };
    }

    /**
     * Tells the consultation server that the beauty advisor of the account token goes offline
     * for the brand, in the locale (the goOffline call).
     */
    public static PromisedTask<Void, Void, Void> goOffline(final String token, final String brandId, final String locale) {
        return new PromisedTask<Void, Void, Void>() {
            @Override
            public Void run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("goOffline"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("token", token);
                request.addParam("brandId", brandId);
                request.addParam("locale", locale);
                request.send();
                return null;
            }
        };
    }
}
