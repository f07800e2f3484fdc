/*
 * The app's own shop, a web page: it opens the product page handed in "RedirectUrl" (an address
 * relative to the content server is taken from the server setting).
 */
package com.torletro.beautycircle.controller.activity;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

public class PfWebShopActivity extends WebViewerExActivity {

    @Override
    public String getActivityName() {
        return "pfWebShopActivity";
    }

    @Override
    public void openUrl(String url) {
        super.openUrl(toServerUrl(url));
    }

    /** The address, resolved against the content server when it is relative; empty stays empty. */
    public static String toServerUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return java.net.URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(url.trim()).toString();
    }
}
