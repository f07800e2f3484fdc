/*
 * Base of the messages that consultation peers exchange: the action name and an error code, sent
 * as Gson fields. Each message answers with its own acknowledgement through toAck.
 */
package consultation.message;

import com.pf.common.gson.Gsonlizable;

@Gsonlizable
public abstract class Message2 {
    public String action;
    public int errorCode;

    public abstract Message2 toAck(int errorCode);
}
