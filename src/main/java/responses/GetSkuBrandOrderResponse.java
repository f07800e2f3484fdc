/*
 * The server's answer with the order in which SKU brands are listed, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetSkuBrandOrderResponse extends JsonResponseBase {
}
