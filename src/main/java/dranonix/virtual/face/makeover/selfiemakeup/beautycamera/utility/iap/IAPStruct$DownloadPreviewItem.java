/*
 * Pairs an event id with one IAPStruct$PreviewInfoItem, the same item type used in preview lists.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$DownloadPreviewItem extends Model {

    public String eid;
    public IAPStruct$PreviewInfoItem item;
}
