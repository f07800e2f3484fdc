package com.pf.common.utility;

import android.webkit.WebViewClient;

/** What a web view's load error code means. */
public final class NetworkErrors {

    private NetworkErrors() {
    }

    /** True for the errors of a connection that could not be made or broke off. */
    public static boolean isConnectionError(int errorCode) {
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                return true;
            default:
                return false;
        }
    }
}
