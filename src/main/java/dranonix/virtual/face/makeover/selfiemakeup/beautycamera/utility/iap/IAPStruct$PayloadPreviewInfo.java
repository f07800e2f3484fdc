/*
 * Holds a preview screen's content: title, group, GUID, type, source, thumbnail and back action, a
 * list of IAPStruct$PreviewInfoItem with its size and selected index, and a limit_times count.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$PayloadPreviewInfo extends Model {

    public String backAction;
    public String contentTitle;
    public String group;
    public String guid;
    public List<IAPStruct$PreviewInfoItem> itemList;
    public int itemSize;
    public int limit_times;
    public int selectedIndex;
    public String sourceType;
    public String thumbnail;
    public String type;
}
