package com.perfectcorp.model.network.store;

/** The shopping cart as the store reports it: its id and how many items it holds. */
public class BaseQueryShoppingCartResponse {
    public String cartId;
    public int totalQuantity;
}
