/*
 * The server's answer with the skin-care data list, read and cached through Gson.
 */
package skincare;

import app.network.response.JsonResponseBase;

public class GetSkincareListResponse extends JsonResponseBase {
}
