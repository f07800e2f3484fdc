/*
 * The server's answer with the tags of the content, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetTaggingResponse extends JsonResponseBase {
}
