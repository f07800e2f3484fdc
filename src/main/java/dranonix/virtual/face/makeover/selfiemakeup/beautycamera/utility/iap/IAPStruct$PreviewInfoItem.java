/*
 * Describes one preview item by GUID, type and download string, with a single thumbnail and a list
 * of thumbnails.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$PreviewInfoItem extends Model {

    public String download;
    public String guid;
    public String thumbnail;
    public List<String> thumbnails;
    public String type;
}
