/*
 * The server's answer with the banners of the launcher and the pages that show them, read and cached through Gson:
 * a BannerResponse.
 */
package responses;

import app.network.response.BannerResponse;

public class GetBannerResponse extends BannerResponse {
}
