/*
 * The server's answer with the ids of the SKU sets, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetSkuSetIdListResponse extends JsonResponseBase {
}
