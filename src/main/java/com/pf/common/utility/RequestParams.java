package com.pf.common.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/** The query parameters of a request to the content server, in the order they were put. */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
