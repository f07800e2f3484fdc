/*
 * The query parameters of a request to the content server, in the order they were put; an
 * HttpRequest is one.
 */
package com.pf.common.utility;

public interface RequestParams {

    void put(String key, String value);
}
