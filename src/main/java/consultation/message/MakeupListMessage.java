/*
 * Control message carrying a MakeupInfo: the current type plus a list of makeup entries. Its ack
 * reuses the same info object, not a copy, under the CONTROL ack action.
 */
package consultation.message;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

import java.util.List;

public class MakeupListMessage extends Message2 {
    public MakeupInfo info;

    @Override
    public Message2 toAck(int errorCode) {
        MakeupListMessage msg = new MakeupListMessage();
        msg.action = MessageHelper.Action.CONTROL.ack;
        msg.info = this.info;
        msg.errorCode = errorCode;
        return msg;
    }

    @Gsonlizable
    public static class MakeupInfo {
        public String currentType;
        public List<MakeupItem> makeups;
    }

    @Gsonlizable
    public static class MakeupItem {
        public String type;
        public String subPalette;
        public String patternGuid;
        public String skuItemGuid;
        public String subtype;
        public String hairDyePattern;
        public String skuGuid;
    }
}
