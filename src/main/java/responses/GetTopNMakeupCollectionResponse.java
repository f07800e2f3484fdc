/*
 * The server's answer with the top makeup collections, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetTopNMakeupCollectionResponse extends JsonResponseBase {
}
