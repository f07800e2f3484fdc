/*
 * The server's answer with the tree of effect packs, read and cached through Gson.
 */
package responses;

import app.network.response.JsonResponseBase;

public class GetEffectTreeResponse extends JsonResponseBase {
}
