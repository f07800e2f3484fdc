/*
 * Control message carrying one guid. Its ack always uses the CONTROL ack action, whatever the
 * incoming action was, and echoes the guid with the given error code.
 */
package consultation.message;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

public class GuidControlMessage extends Message2 {
    public String guid;

    @Override
    public Message2 toAck(int errorCode) {
        GuidControlMessage msg = new GuidControlMessage();
        msg.action = MessageHelper.Action.CONTROL.ack;
        msg.guid = this.guid;
        msg.errorCode = errorCode;
        return msg;
    }
}
