/*
 * Names the actions of consultation messages and their acknowledgements, the errors a peer can
 * send, the listener and handler shapes, and builds the teaching-mode message.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import com.pf.common.gson.Gsonlizable;

import consultation.message.Message2;

public final class MessageHelper {

    public enum Action {
        CONTROL("control"),
        ENTER("enter"),
        LEAVE("leave");

        public final String name;
        /** The action name that the answer to this action carries. */
        public final String ack;

        Action(String name) {
            this.name = name;
            this.ack = name + "_ack";
        }

        /** The action whose name or ack name is the given one; CONTROL for any other name. */
        public static Action fromName(String name) {
            for (Action action : values()) {
                if (action.name.equals(name) || action.ack.equals(name)) {
                    return action;
                }
            }
            return CONTROL;
        }
    }

    public enum Error {
        NONE(0),
        UNSUPPORTED(1),
        NOT_FOUND(2),
        FAILED(3);

        public final int code;

        Error(int code) {
            this.code = code;
        }
    }

    /** Told of the messages of one class that a peer sends, and of the acknowledgements it sends back. */
    public interface MessageListener<T extends Message2> {
        void onAck(T msg);

        void onMessage(T msg);
    }

    /** Handles a message of one class that a peer sends. */
    public interface MessageHandler<T extends Message2> {
        void onMessage(T msg);
    }

    /** Asks the peer to enter or leave teaching mode, naming the page that asks. */
    @Gsonlizable
    public static class TeachModeMessage extends Message2 {
        public String fragmentName;
        public String screenName;

        @Override
        public Message2 toAck(int errorCode) {
            TeachModeMessage msg = new TeachModeMessage();
            msg.action = Action.fromName(action).ack;
            msg.fragmentName = fragmentName;
            msg.screenName = screenName;
            msg.errorCode = errorCode;
            return msg;
        }
    }

    public static TeachModeMessage createTeachModeMessage(Action action, String fragmentName, String screenName) {
        TeachModeMessage msg = new TeachModeMessage();
        msg.action = action.name;
        msg.fragmentName = fragmentName;
        msg.screenName = screenName;
        return msg;
    }

    private MessageHelper() {
    }
}
