/*
 * A content-server request built parameter by parameter; it is an HttpRequest, so it is sent the
 * same way.
 */
package com.pf.common.utility;

public class UrlBuilder extends HttpRequest {
    public UrlBuilder(String url) {
        super(url);
    }

    public UrlBuilder add(String name, Object value) {
        addParam(name, value);
        return this;
    }

    /** Adds the parameter (as add). */
    public UrlBuilder addParameter(String name, String value) {
        return add(name, value);
    }

    /** The address with its parameters. */
    public String build() {
        return getUrl();
    }

    /** The value of the parameter, in the address's own query or added; null when it has none. */
    public String getParameter(String name) {
        for (java.util.Map.Entry<String, String> param : getParams()) {
            if (param.getKey().equals(name)) {
                return param.getValue();
            }
        }
        android.net.Uri uri = android.net.Uri.parse(getUrl());
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }
}
