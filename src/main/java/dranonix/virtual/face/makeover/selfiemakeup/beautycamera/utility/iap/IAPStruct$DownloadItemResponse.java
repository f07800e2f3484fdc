/*
 * Plain holder of six string fields about a downloaded item, all null until filled, with no
 * constructor or logic.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$DownloadItemResponse extends Model {

    public String category;
    public String eid;
    public String item;
    public String itemGUID;
    public String itemType;
    public String type;
}
