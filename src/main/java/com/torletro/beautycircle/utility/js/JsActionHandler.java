package com.torletro.beautycircle.utility.js;

import android.net.Uri;

import androidx.annotation.NonNull;

/** Takes the page's calls of one scheme and host (scheme://host/action?...). */
public abstract class JsActionHandler {

    public final String scheme;
    public final String host;

    public JsActionHandler(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    /** True when the address is this handler's call, which it then handles. */
    public boolean handle(Uri uri) {
        if (uri == null || !scheme.equalsIgnoreCase(uri.getScheme()) || !host.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        onHandle(uri);
        return true;
    }

    public abstract void onHandle(@NonNull Uri uri);
}
