/*
 * The server's answer with the racing-mode setting, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetRacingModeResponse extends JsonResponseBase {
}
