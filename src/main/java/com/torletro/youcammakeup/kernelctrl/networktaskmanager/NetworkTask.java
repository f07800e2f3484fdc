/*
 * A network task's request supplier that hands on to the given one, so that a request builder
 * method can serve as the supplier of a task; the task's options set up each request it gives.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import app.network.core.RequestSupplier;

import com.pf.common.utility.UrlBuilder;

public class NetworkTask implements RequestSupplier {
    private final RequestSupplier supplier;
    private final NetworkOptions.Config options;

    public NetworkTask(RequestSupplier supplier) {
        this(supplier, NetworkOptions.createOptions());
    }

    public NetworkTask(RequestSupplier supplier, NetworkOptions.Config options) {
        this.supplier = supplier;
        this.options = options;
    }

    @Override
    public UrlBuilder get() {
        UrlBuilder request = supplier.get();
        options.applyTo(request);
        return request;
    }
}
