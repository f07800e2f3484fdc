/*
 * Wraps three cloud album calls, each as a task that does its work only when run. Each run builds
 * an HttpRequest to an address taken from YMKNetworkAPI, adds the common parameters and then the
 * call's own parameters. It sends the request and turns the answer text into a Cloud model with
 * Model.parse. getConfig and deleteFile name the account by token, and getFile names it by userId.
 * An entry is named by version, fileName and createdTime together. The class keeps no state
 * between calls.
 */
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

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private CloudApi() {
    }

    /** The storage of the account with the token. */
    public static PromisedTask<Void, Void, Cloud.Config> getConfig(final String token) {
        return new PromisedTask<Void, Void, Cloud.Config>() {
            @Override
            public Cloud.Config run(Void param) throws Exception {
                // The captured token is read only when the task runs, so a token the caller later
                // swaps out has no effect on a task already built.
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getCloudConfigUrl());
                YMKNetworkAPI.addCommonParams(req);
                req.addParam("token", token);
                // The whole answer text is parsed as a Config, giving used and totalSize in bytes.
                return Model.parse(Cloud.Config.class, req.send());
            }
        };
    }

    /** The album entry of the user with the name, version and creation time. */
    public static PromisedTask<Void, Void, Cloud.GetCloudFileResult> getFile(final Long userId, final Long version, final String fileName, final Long createdTime) {
        return new PromisedTask<Void, Void, Cloud.GetCloudFileResult>() {
            @Override
            public Cloud.GetCloudFileResult run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getCloudFileUrl());
                YMKNetworkAPI.addCommonParams(req);
                // The userId identifies the owner here in place of a token; the next three
                // parameters pick the single entry.
                req.addParam("userId", userId);
                req.addParam("version", version);
                req.addParam("fileName", fileName);
                req.addParam("createdTime", createdTime);
                // Any of the look, image, video and after files in the answer may be absent, and
                // their fields are read as the server sent them.
                return Model.parse(Cloud.GetCloudFileResult.class, req.send());
            }
        };
    }

    /** Deletes the album entry of the account with the token. */
    public static PromisedTask<Void, Void, Cloud.CreateDeleteResult> deleteFile(final String token, final Long version, final String fileName, final Long createdTime) {
        return new PromisedTask<Void, Void, Cloud.CreateDeleteResult>() {
            @Override
            public Cloud.CreateDeleteResult run(Void param) throws Exception {
                HttpRequest req = new HttpRequest(YMKNetworkAPI.getCloudDeleteFileUrl());
                YMKNetworkAPI.addCommonParams(req);
                // The token goes before the entry's name, matching getConfig's way of naming the
                // account.
                req.addParam("token", token);
                req.addParam("version", version);
                req.addParam("fileName", fileName);
                req.addParam("createdTime", createdTime);
                // The parsed status is returned whatever its value; run raises nothing for a
                // non-success status, so the caller has to read it.
                return Model.parse(Cloud.CreateDeleteResult.class, req.send());
            }
        };
    }
}
