package com.perfectcorp.model.network.store;

/** The store's answer to a product put in the shopping cart: the cart (its id, how many items it holds now). */
public class AddProductResponse extends BaseQueryShoppingCartResponse {
}
