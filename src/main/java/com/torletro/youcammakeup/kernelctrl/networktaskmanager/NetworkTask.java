/*
 * A network task's request supplier that hands on to the given one, so that a request builder
 * method can serve as the supplier of a task.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import app.network.core.RequestSupplier;

import com.pf.common.utility.UrlBuilder;

public class NetworkTask implements RequestSupplier {
    private final RequestSupplier supplier;

    public NetworkTask(RequestSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public UrlBuilder get() {
        return supplier.get();
    }
}
