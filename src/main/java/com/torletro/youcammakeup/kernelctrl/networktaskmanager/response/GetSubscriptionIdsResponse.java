/*
 * The answer to the subscription-ids call; its status is checked before it is used.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

public class GetSubscriptionIdsResponse extends Model {
    public String status;
}
