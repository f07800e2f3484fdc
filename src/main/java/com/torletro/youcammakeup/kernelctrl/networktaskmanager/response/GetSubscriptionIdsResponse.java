/*
 * The answer to the subscription-ids call (getSubscriptionIdsByCountry); its status is checked
 * before it is used: {"status": "OK", "items": [{"package": pidName, "purchaseIds": [...]}]}.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;

import java.util.List;

public class GetSubscriptionIdsResponse extends Model {
    public String status;
    /** The subscription plans of the user's country: each plan's package name and purchase ids. */
    public List<IAPStruct.IapStateItem> items;
}
