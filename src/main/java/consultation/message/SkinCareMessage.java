/*
 * Control message naming a skin-care product id; toAck echoes that id with the error code under
 * the fixed CONTROL ack action.
 */
package consultation.message;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

public class SkinCareMessage extends Message2 {
    public String prodId;

    @Override
    public Message2 toAck(int errorCode) {
        SkinCareMessage msg = new SkinCareMessage();
        msg.action = MessageHelper.Action.CONTROL.ack;
        msg.prodId = this.prodId;
        msg.errorCode = errorCode;
        return msg;
    }

    @Gsonlizable
    public static class SkinCareProduct {
        public String brandId;
        public String prodId;
    }
}
