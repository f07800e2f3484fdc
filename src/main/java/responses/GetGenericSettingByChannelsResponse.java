/*
 * The server's answer with the settings that the server gives per channel, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetGenericSettingByChannelsResponse extends JsonResponseBase {
}
