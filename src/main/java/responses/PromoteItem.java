/*
 * The server's answer with the items promoted for one promotion type, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class PromoteItem extends JsonResponseBase {
}
