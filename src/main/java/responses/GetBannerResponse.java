/*
 * The server's answer with the banners of the launcher and the pages that show them, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetBannerResponse extends JsonResponseBase {
}
