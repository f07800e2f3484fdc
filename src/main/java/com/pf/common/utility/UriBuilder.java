package com.pf.common.utility;

import android.net.Uri;

/**
 * Adds query parameters to an address; a parameter without a value is left out.
 */
public class UriBuilder {

    private final Uri.Builder builder;

    public UriBuilder(String uri) {
        builder = Uri.parse(uri).buildUpon();
    }

    public UriBuilder addParameter(String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
        return this;
    }

    public String build() {
        return builder.build().toString();
    }
}
