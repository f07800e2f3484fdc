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
}
