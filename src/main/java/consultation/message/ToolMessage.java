/*
 * Control message selecting a tool by guid and category id. Its ack echoes both values with the
 * error code under the fixed CONTROL ack action.
 */
package consultation.message;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

public class ToolMessage extends Message2 {
    public String guid;
    public String categoryId;

    @Override
    public Message2 toAck(int errorCode) {
        ToolMessage msg = new ToolMessage();
        msg.action = MessageHelper.Action.CONTROL.ack;
        msg.categoryId = this.categoryId;
        msg.guid = this.guid;
        msg.errorCode = errorCode;
        return msg;
    }

    @Gsonlizable
    public static class ToolItem {
        public String guid;
        public String categoryId;
    }
}
