/*
 * Builds the product-info request and parses its reply into ProductInfoResponse, exposing both as
 * a provider and parser pair. The request carries the common parameters, fixed product, version
 * and platform values, and the current language and country.
 */
package app.network.request;

import app.helpers.LocaleHelper;
import app.network.response.ProductInfoResponse;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.HttpRequest;

import exceptions.RuntimeWrapper;

import networking.RequestProvider;
import networking.ResponseParser;

public class ProductInfoRequest {

    public static HttpRequest newRequest() {
        HttpRequest req = new HttpRequest(YMKNetworkAPI.getProductInfoUrl());

        YMKNetworkAPI.addCommonParams(req);

        // These four values are constants; only lang and country vary between requests.
        req.addParam("product", "Virtual Face Makeover");
        req.addParam("version", "1.0");
        req.addParam("versiontype", "for Android");
        req.addParam("platform", "Android");
        req.addParam("lang", Value.getLanguage());
        LocaleHelper.putCountryParam(req, "country");

        return req;
    }

    public static RequestProvider requestFactory() {
        return new com.torletro.youcammakeup.kernelctrl.networktaskmanager.SimpleRequestProvider(ProductInfoRequest::newRequest);
    }

    public static ResponseParser<ProductInfoResponse> responseParser() {
        return new ResponseParser<ProductInfoResponse>() {
            @Override
            public ProductInfoResponse parse(String s) {
                try {
                    // No status check happens here; any throwable from the constructor is passed
                    // to RuntimeWrapper.propagate, which lets parse keep its unchecked signature.
                    return new ProductInfoResponse(s);
                } catch (Throwable t) {
                    throw RuntimeWrapper.propagate(t);
                }
            }
        };
    }
}
