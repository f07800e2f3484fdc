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
        private String serviceHours;
        private String serviceTime;
        private int coinPerMin;
        private int availableCount;
        private int onlineCount;
        private int paymentType;
        private ExtraInfo extraInfo;
        private BrandInfo brandInfo;

        /** The service hours, "HH:mm-HH:mm" spans joined by ", ". */
        public String getServiceHours() {
            return serviceHours;
        }

        /** The service hours as text to show. */
        public String getServiceTime() {
            return serviceTime != null ? serviceTime : serviceHours;
        }

        public int getCoinPerMin() {
            return coinPerMin;
        }

        /** The coins that a minute costs. */
        public int getCoinCost() {
            return coinPerMin;
        }

        public int getAvailableCount() {
            return availableCount;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        /** 0 when several brands share the page's payment, else the brand's own. */
        public int getPaymentType() {
            return paymentType;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public BrandInfo getBrandInfo() {
            return brandInfo;
        }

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

    public static class BrandInfo {
        private String name;
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }
    }

    /** The brand's own page settings. */
    public static class ExtraInfo {
        private boolean enabled;
        private boolean pocBrand;
        private String pocBrandId;
        private String oneBrandImage;
        private String twoBrandImage;
        private String liveChatUrl;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isPocBrand() {
            return pocBrand;
        }

        public String getPocBrandId() {
            return pocBrandId;
        }

        public String getOneBrandImage() {
            return oneBrandImage;
        }

        public String getTwoBrandImage() {
            return twoBrandImage;
        }

        public String getLiveChatUrl() {
            return liveChatUrl;
        }

        private boolean loginRequired;

        /** Whether the brand takes calls only from signed-in users. */
        public boolean isLoginRequired() {
            return loginRequired;
        }

        private boolean vcEnabled;
        private boolean meetingOptionEnabled;

        /** Whether the brand takes video calls. */
        public boolean isVcEnabled() {
            return vcEnabled;
        }

        /** Whether the brand's advisors may set the meeting's options. */
        public boolean isMeetingOptionEnabled() {
            return meetingOptionEnabled;
        }
    }

    /** The brands that take calls: the default brand first, and the page's brands. */
    public static class ListBrandResult {
        private BrandResult brand;
        private java.util.List<BrandResult> brands;
        private int onlineCount;

        public BrandResult getBrand() {
            return brand;
        }

        public BrandResult getDefaultBrand() {
            return brand;
        }

        public java.util.List<BrandResult> getBrands() {
            return brands;
        }

        /** The advisors online over all the brands. */
        public int getOnlineCount() {
            return onlineCount;
        }
    }

    /** The brands that the user may call, a page of limit from offset. */
    public static PromisedTask<Void, Void, ListBrandResult> listBrands(final String query, final long offset, final int limit) {
        return new PromisedTask<Void, Void, ListBrandResult>() {
            @Override
            public ListBrandResult run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("listBrands"));
                YMKNetworkAPI.addCommonParams(request);
                if (query != null) {
                    request.addParam("query", query);
                }
                request.addParam("offset", offset);
                request.addParam("limit", limit);
                ListBrandResult result = new Gson().fromJson(request.send(), ListBrandResult.class);
                if (result == null) {
                    throw new java.io.IOException("no brands");
                }
                return result;
            }
        };
    }

    /** The default brand with its service hours (the first of listBrands); no brand is an error. */
    public static PromisedTask<Void, Void, BrandResult> queryServiceHours() {
        return new PromisedTask<Void, Void, BrandResult>() {
            @Override
            public BrandResult run(Void param) throws Throwable {
                BrandResult brand = listBrands(null, 0L, 1).run(null).getDefaultBrand();
                if (brand == null) {
                    throw new java.io.IOException("no default brand");
                }
                return brand;
            }
        };
    }

    // The products of a consultation.

    /** A look that a consultation offers: its guid, its name and the products (SKU items) that it wears. */
    public static class LookDetails extends com.perfectcorp.model.Model {
        public String guid;
        public String name;
        public java.util.List<ycl.livecore.model.Live.SkuItem> skuItems = new java.util.ArrayList<>();
    }

    /**
     * The products of a consultation, as call consultation/getProducts answers them: the SKU
     * items' products, the looks, and the kinds of products (VideoConsultationUtility.ProductType
     * names).
     */
    public static class ProductObjects {
        public java.util.List<com.perfectcorp.model.network.store.QueryProductBySkuResponse> products = new java.util.ArrayList<>();
        public java.util.List<LookDetails> looks = new java.util.ArrayList<>();
        public java.util.List<String> types = new java.util.ArrayList<>();
    }
}
