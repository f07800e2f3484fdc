/*
 * The app's web viewer, with the one directory where its web views keep cached pages: the call
 * screen's web view caches there, and the settings screen measures and clears it.
 */
package com.torletro.beautycircle.controller.activity;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

public class WebViewerActivity extends WebViewerExActivity {
    private static final String WEB_CACHE_DIR_NAME = "webview_cache";

    /** The app-private directory for cached web pages, created when missing; null when unavailable. */
    @Nullable
    public static File getAppCacheDir(Context context) {
        try {
            return context.getDir(WEB_CACHE_DIR_NAME, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Same as {@link #getAppCacheDir(Context)}. */
    @Nullable
    public static File getWebCacheDir(Context context) {
        return getAppCacheDir(context);
    }
}
