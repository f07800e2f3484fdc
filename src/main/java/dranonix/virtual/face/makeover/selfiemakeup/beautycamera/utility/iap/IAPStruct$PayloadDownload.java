/*
 * Pairs a GUID with a status string.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadDownload extends Model {
    public String guid;
    public String status;

    public IAPStruct$PayloadDownload(String guidValue, String statusValue) {
        // Null and empty inputs both become "", so neither field is null after construction, and a
        // null status cannot be told apart from an empty one afterwards.
        guid = TextUtils.isEmpty(guidValue) ? "" : guidValue;
        status = TextUtils.isEmpty(statusValue) ? "" : statusValue;
    }
}
