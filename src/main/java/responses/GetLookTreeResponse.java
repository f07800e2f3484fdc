/*
 * The server's answer with the tree of looks, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetLookTreeResponse extends JsonResponseBase {
}
