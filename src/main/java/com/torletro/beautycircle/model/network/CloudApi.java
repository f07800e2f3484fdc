package com.torletro.beautycircle.model.network;

import com.perfectcorp.model.Model;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.model.Cloud;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The cloud album server's calls.
 */
public final class CloudApi {

    private CloudApi() {
    }

    /** The storage of the account with the token. */
    public static PromisedTask<Void, Void, Cloud.Config> getConfig(final String token) {
        return new PromisedTask<Void, Void, Cloud.Config>() {
            @Override
            public Cloud.Config run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getCloudConfigUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                return Model.parse(Cloud.Config.class, req.send());
            }
        };
    }
}
