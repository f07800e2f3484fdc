package com.perfectcorp.model.network.store;

/** The store's answer to a checkout of the shopping cart: the page where the purchase goes on. */
public class CheckoutResponse {
    public String targetUrl;
}
