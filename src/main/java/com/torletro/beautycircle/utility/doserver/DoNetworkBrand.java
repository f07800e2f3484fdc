package com.torletro.beautycircle.utility.doserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The consultation server's calls about a brand and its beauty advisors.
 */
public final class DoNetworkBrand {
    private DoNetworkBrand() {
    }

    /** A server answer that holds one result. */
    public static class Result<T> {
        private T result;

        public T getResult() {
            return result;
        }
    }

    public static class BaInfo {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }

    public static class BrandResult {
        private long brandId;
        private BaInfo baInfo;

        public long getBrandId() {
            return brandId;
        }

        public BaInfo getBaInfo() {
            return baInfo;
        }
    }

    /** The brand's information, with whether one of its advisors is active. */
    public static PromisedTask<Void, Void, Result<BrandResult>> getBrandInfo(long brandId) {
        return new PromisedTask<Void, Void, Result<BrandResult>>() {
            @Override
            public Result<BrandResult> run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getBrandInfo"));
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("brandId", brandId);
                Result<BrandResult> result = new Gson().fromJson(request.send(), new TypeToken<Result<BrandResult>>() {
                }.getType());
                if (result == null || result.result == null) {
                    throw new java.io.IOException("no brand " + brandId);
                }
                return result;
            }
        };
    }
}
