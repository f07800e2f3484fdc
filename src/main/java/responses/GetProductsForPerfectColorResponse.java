/*
 * The server's answer with the products of the perfect-colour feature, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetProductsForPerfectColorResponse extends JsonResponseBase {
}
