/*
 * Holds subscribed and pro flags plus the per-package IAPStruct$IapStateItem list.
 * RestoreQueryCallback builds one with false, false and an empty list when an inventory query
 * fails.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$PayloadIapState extends Model {
    public List<IAPStruct$IapStateItem> items;
    public boolean pro;
    public boolean subscribed;

    public IAPStruct$PayloadIapState(boolean isSubscribed, boolean isPro, List<IAPStruct$IapStateItem> list) {
        subscribed = isSubscribed;
        pro = isPro;
        items = list;
    }
}
