/*
 * Describes one item by GUID, with a download string and a purchased flag; lists of these form the
 * payload of IAPStruct$BCEventItemInfoRequest.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadItemInfo extends Model {

    public String download;
    public String guid;
    public boolean purchase;

    public IAPStruct$PayloadItemInfo(String guidValue, String downloadValue, boolean purchased) {
        // Null and empty GUID or download values both become "", so the string fields are never
        // null.
        guid = TextUtils.isEmpty(guidValue) ? "" : guidValue;
        download = TextUtils.isEmpty(downloadValue) ? "" : downloadValue;
        purchase = purchased;
    }
}
