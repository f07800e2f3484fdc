/*
 * A request provider that hands on to the given function, so that a request builder method can
 * serve as the provider of a task.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import com.pf.common.utility.HttpRequest;

import networking.RequestProvider;

public class SimpleRequestProvider implements RequestProvider {
    private final RequestProvider builder;

    public SimpleRequestProvider(RequestProvider builder) {
        this.builder = builder;
    }

    @Override
    public HttpRequest get() {
        return builder.get();
    }
}
