/*
 * The server's skin-care status: when its data list was last changed. The cached data list is
 * stale when it was stored before that time.
 */
package skincare;

import app.network.response.JsonResponseBase;

public class GetSkincareStatusResponse extends JsonResponseBase {
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }
}
