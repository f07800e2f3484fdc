/*
 * The server's promotion pages, as the consultation names them: the same answer as
 * response.PromotionPageResponse (its Result and Item are this one's).
 */
package model;

import java.io.IOException;

import org.json.JSONException;

public class PromotionPageResponse extends response.PromotionPageResponse {
    public PromotionPageResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
