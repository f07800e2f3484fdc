/*
 * The store's answer about a product of a look: the same as for a SKU, for one SKU item of the look.
 */
package com.perfectcorp.model.network.store;

public class QueryProductByLookResponse extends QueryProductBySkuResponse {
}
