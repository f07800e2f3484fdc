/*
 * The server's answer with the content categories, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetContentCategoryResponse extends JsonResponseBase {
}
