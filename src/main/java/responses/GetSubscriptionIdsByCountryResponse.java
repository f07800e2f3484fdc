/*
 * The server's answer with the subscription ids of the user's country, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetSubscriptionIdsByCountryResponse extends JsonResponseBase {
}
