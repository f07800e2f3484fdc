/*
 * A shop page that the live camera's shop mode opens: the page handed in "RedirectUrl" (resolved
 * against the content server when relative), with the caller's "SourceType"; "ShopCameraMode"
 * says that the shop camera opened it, so that its links go on in that mode.
 */
package com.torletro.beautycircle.controller.activity;

import android.os.Bundle;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

public class DiscoverWebShopActivity extends WebViewerExActivity {
    /** Where the page was opened from; "" when the caller did not say. */
    public String sourceType = "";
    public boolean shopCameraMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String source = getIntent().getStringExtra("SourceType");
        sourceType = source == null ? "" : source;
        shopCameraMode = getIntent().getBooleanExtra("ShopCameraMode", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityName() {
        return "discoverWebShopActivity";
    }

    @Override
    public void openUrl(String url) {
        super.openUrl(PfWebShopActivity.toServerUrl(url));
    }
}
