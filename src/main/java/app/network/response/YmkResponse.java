/*
 * A content-server answer read field by field with the shared Gson: the status that it reports.
 */
package app.network.response;

import com.pf.common.gson.Gsonlizable;

@Gsonlizable
public class YmkResponse extends JsonResponseBase {
    public String status;
}
