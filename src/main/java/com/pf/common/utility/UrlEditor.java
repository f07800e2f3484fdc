/*
 * Reads and changes the query parameters of an address: a parameter that is put replaces the one of
 * the same name; build gives the address back with its parameters.
 */
package com.pf.common.utility;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlEditor {
    private final Uri base;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public UrlEditor(String url) {
        final Uri uri = Uri.parse(url == null ? "" : url);
        base = uri.buildUpon().clearQuery().build();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                parameters.put(name, uri.getQueryParameter(name));
            }
        }
    }

    /** The parameter's value; null when the address has none of that name. */
    public String getParameter(String name) {
        return parameters.get(name);
    }

    public UrlEditor putParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    public String build() {
        final Uri.Builder builder = base.buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }
}
