/*
 * Carries a skin analysis outcome: status, download URL, per-category scores and result text. Its
 * acknowledgement echoes all of these with the given error code, under the ack action paired with
 * the incoming action.
 */
package consultation.message;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageHelper;

public class SkinAnalysisMessage extends Message2 {
    public String status;
    public String download_url;
    public SkinScore score;
    public String result;

    @Gsonlizable
    public static class SkinScore {
        public int all;
        public int spots;
        public int wrinkles;
        public int dark_circles;
        public int texture;
    }

    @Override
    public Message2 toAck(int errorCode) {
        // The ack action comes from this message's own action name, and score is copied by
        // reference, so the ack shares the same SkinScore object.
        MessageHelper.Action action = MessageHelper.Action.fromName(this.action);
        SkinAnalysisMessage msg = new SkinAnalysisMessage();
        msg.action = action.ack;
        msg.errorCode = errorCode;
        msg.status = this.status;
        msg.download_url = this.download_url;
        msg.score = this.score;
        msg.result = this.result;
        return msg;
    }
}
