/*
 * Builds the request of one network task each time it is asked, as a UrlBuilder; it is a request
 * provider, so a RequestTask runs it.
 */
package app.network.core;

import com.pf.common.utility.UrlBuilder;

import networking.RequestProvider;

public interface RequestSupplier extends RequestProvider {
    @Override
    UrlBuilder get();
}
