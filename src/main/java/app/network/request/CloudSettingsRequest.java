/*
 * Builds the cloud-settings HTTP request and turns its text reply into a GetCloudSettingsResponse,
 * then packages both halves for RequestTask. newRequest adds the common parameters, the country
 * and the formatted list of setting ids. parseResponse accepts a reply only when its status is OK.
 * createTask pairs the provider from requestFactory with the parser from responseParser.
 */
package app.network.request;

import app.helpers.LocaleHelper;
import app.iap.IdListFormatter;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import com.perfectcorp.model.Model;
import com.pf.common.network.RequestTask;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;

import errors.ThrowableWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;

import networking.RequestProvider;
import networking.ResponseParser;

public class CloudSettingsRequest {

    public static HttpRequest newRequest() {
        HttpRequest req = new HttpRequest(YMKNetworkAPI.getCloudSettingsUrl());

        YMKNetworkAPI.addCommonParams(req);
        LocaleHelper.putCountryParam(req, "country");
        // The ids are read from CloudSettingUtils when the request is built, so each build uses
        // the id set current at that moment.
        req.addParam("ids", IdListFormatter.format(CloudSettingUtils.Companion.getSettingIds()));

        Log.debug("GetCloudSettings", "url: " + req.getUrl());
        return req;
    }

    public static GetCloudSettingsResponse parseResponse(final String response) {
        Log.debug("GetCloudSettings", "response: " + response);
        try {
            GetCloudSettingsResponse r = Model.parse(GetCloudSettingsResponse.class, response);
            // A null parse result and any status other than OK lead to the same throw; the
            // comparison ignores case, so "ok" also passes.
            if (r == null || !"OK".equalsIgnoreCase(r.status)) {
                throw new Throwable("The status is not OK.");
            }
            return r;
        } catch (Throwable t) {
            // The catch also takes the status throw above, so every failure, parse error or bad
            // status, leaves as the wrapped unchecked throwable.
            throw ThrowableWrapper.wrap(t);
        }
    }

    public static RequestTask.Builder<GetCloudSettingsResponse> createTask() {
        return new RequestTask.Builder<>(requestFactory(), responseParser());
    }

    public static RequestProvider requestFactory() {
        return new com.torletro.youcammakeup.kernelctrl.networktaskmanager.SimpleRequestProvider(CloudSettingsRequest::newRequest);
    }

    public static ResponseParser<GetCloudSettingsResponse> responseParser() {
        return CloudSettingsRequest::parseResponse;
    }
}
