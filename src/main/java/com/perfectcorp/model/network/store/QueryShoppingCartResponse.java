package com.perfectcorp.model.network.store;

/** The store's answer to a shopping cart query: the cart (its id, how many items it holds). */
public class QueryShoppingCartResponse extends BaseQueryShoppingCartResponse {
}
