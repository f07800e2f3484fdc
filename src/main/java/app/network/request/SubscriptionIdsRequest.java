/*
 * Fetches subscription ids: newRequest adds only the base parameters to the endpoint URL, and the
 * parser accepts a reply only when its status is OK. createTask does not use a plain
 * RequestTask.Builder. It goes through Factory.cachedTaskBuilder with the same provider and
 * parser.
 */
package app.network.request;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetSubscriptionIdsResponse;
import com.perfectcorp.model.Model;
import com.pf.common.network.RequestTask;
import com.pf.common.utility.HttpRequest;

import errors.ThrowableWrapper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import networking.RequestProvider;
import networking.ResponseParser;

public class SubscriptionIdsRequest {

    public static HttpRequest newRequest() {
        HttpRequest req = new HttpRequest(YMKNetworkAPI.getSubscriptionIdsUrl());

        // addBaseParams is used here, not the addCommonParams of the sibling requests, and no
        // country is added.
        YMKNetworkAPI.addBaseParams(req);

        return req;
    }

    public static RequestTask.Builder<GetSubscriptionIdsResponse> createTask() {
        return Factory.cachedTaskBuilder(requestFactory(), responseParser());
    }

    public static RequestProvider requestFactory() {
        return new com.torletro.youcammakeup.kernelctrl.networktaskmanager.SimpleRequestProvider(SubscriptionIdsRequest::newRequest);
    }

    public static ResponseParser<GetSubscriptionIdsResponse> responseParser() {
        return new ResponseParser<GetSubscriptionIdsResponse>() {
            @Override
            public GetSubscriptionIdsResponse parse(String s) {
                try {
                    GetSubscriptionIdsResponse response = Model.parse(GetSubscriptionIdsResponse.class, s);
                    // The status comparison ignores case. Any other status throws, and the catch
                    // below wraps that throw with ThrowableWrapper together with any parse error.
                    if (!"OK".equalsIgnoreCase(response.status)) {
                        throw new Throwable("The status is not OK.");
                    }
                    return response;
                } catch (Throwable t) {
                    throw ThrowableWrapper.wrap(t);
                }
            }
        };
    }
}
