/*
 * Builds a task that, when run, sends a request to the content server's listCircleTypes path with
 * the common parameters. It first checks the answer's status and then hands the whole answer to
 * Gson to get a ListResult of circle types.
 */
package com.torletro.beautycircle.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.PromisedTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONObject;

import java.io.IOException;

import network.ListResult;

/**
 * A kind of community circle (such as the how-to circle): its id, name and default type, as the
 * content server lists them (call listCircleTypes, answer {"status":"OK","results":[...]}).
 */
public class CircleType {
    public long id;
    /**
     * Gson builds the object through the default constructor, so a name or type the answer leaves
     * out stays "" instead of null.
     */
    public String circleTypeName = "";
    public String defaultType = "";

    public static PromisedTask<Void, Void, ListResult<CircleType>> listCircleTypes() {
        // Nothing is sent when listCircleTypes() is called; the request happens each time the
        // returned task runs.
        return new PromisedTask<Void, Void, ListResult<CircleType>>() {
            @Override
            public ListResult<CircleType> run(Void param) throws Throwable {
                HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/listCircleTypes");
                YMKNetworkAPI.addCommonParams(request);
                String answer = request.send();
                // optString gives "" when status is absent, so an answer without a status also
                // throws here.
                if (!"OK".equals(new JSONObject(answer).optString("status"))) {
                    throw new IOException("listCircleTypes: not OK");
                }
                // The TypeToken keeps the generic type, so the results come back as CircleType
                // objects rather than generic maps.
                return new Gson().fromJson(answer, new TypeToken<ListResult<CircleType>>() {
                }.getType());
            }
        };
    }
}
