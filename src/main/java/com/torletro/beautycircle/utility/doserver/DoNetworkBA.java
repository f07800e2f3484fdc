package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's calls about beauty advisors.
 */
public final class DoNetworkBA {
    private DoNetworkBA() {
    }

    /** A server answer that holds one result; no result means "not found". */
    public static class Result<T> {
        private T result;

        public T getResult() {
            return result;
        }

        public T get() {
            return result;
        }
    }

    /** The advisor record of a user who is a beauty advisor. */
    public static class IsBAResult {
        private long baId;
        private long brandId;

        public long getBaId() {
            return baId;
        }

        public long getBrandId() {
            return brandId;
        }
    }

    /** Whether the user is a beauty advisor: the result holds the advisor record, or none. */
    public static PromisedTask<Void, Void, Result<IsBAResult>> checkIsBA(final long userId) {
        return new PromisedTask<Void, Void, Result<IsBAResult>>() {
            @Override
            public Result<IsBAResult> run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("isBA"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("userId", userId);
                Result<IsBAResult> result = new Gson().fromJson(request.send(), new TypeToken<Result<IsBAResult>>() {
                }.getType());
                return result != null ? result : new Result<>();
            }
        };
    }

    /** The same as {@link #checkIsBA(long)}. */
    public static PromisedTask<Void, Void, Result<IsBAResult>> isBA(final long userId) {
        return checkIsBA(userId);
    }
}
