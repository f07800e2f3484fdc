package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import com.pf.common.utility.HttpRequest;

/**
 * Requests to the content server that the test settings make, with the common parameters.
 */
public final class ApiEndpoints {
    private ApiEndpoints() {
    }

    /** The request for the list of server environments. */
    public static HttpRequest getServerEnvRequest() {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getEnvListUrl());
        YMKNetworkAPI.addCommonParams(request);
        return request;
    }
}
