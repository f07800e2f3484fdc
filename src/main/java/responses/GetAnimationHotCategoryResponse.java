/*
 * The server's answer with the hot categories of the animation effects, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetAnimationHotCategoryResponse extends JsonResponseBase {
}
