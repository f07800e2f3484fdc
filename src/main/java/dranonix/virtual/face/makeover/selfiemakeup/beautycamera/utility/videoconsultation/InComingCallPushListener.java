package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.videoconsultation;

import android.content.Context;
import android.content.Intent;

import com.pf.common.push.PushService;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.RedirectUtils;

/**
 * Takes a pushed video-call invitation: opens the consultation redirect page for an incoming call
 * with the push's link, which the page reads its call from.
 */
public class InComingCallPushListener {

    /** Whether the message was taken; one without a link is not. */
    public boolean handleMessage(Context appContext, PushService.Message message) {
        if (message.getUri() == null) {
            return false;
        }
        RedirectUtils.RedirectRequest request = new RedirectUtils.RedirectRequest.RedirectRequestBuilder(
                message.getUri(), RedirectUtils.RedirectPage.INCOMING_CALL)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .build();
        appContext.startActivity(RedirectUtils.createRedirectIntent(appContext, request));
        return true;
    }
}
