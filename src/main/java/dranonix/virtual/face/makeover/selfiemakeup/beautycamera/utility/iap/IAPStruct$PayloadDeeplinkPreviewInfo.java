/*
 * Carries a content title, an item count and a selected index, and is the payload of
 * IAPStruct$PayloadPreviewInfoRequest.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadDeeplinkPreviewInfo extends Model {

    public String contentTitle;
    public int itemSize;
    public int selectedIndex;

    public IAPStruct$PayloadDeeplinkPreviewInfo(String title, int size, int index) {
        // TextUtils.isEmpty is true for both null and "", so a missing title becomes "" and the
        // field is never null.
        contentTitle = TextUtils.isEmpty(title) ? "" : title;
        itemSize = size;
        selectedIndex = index;
    }
}
