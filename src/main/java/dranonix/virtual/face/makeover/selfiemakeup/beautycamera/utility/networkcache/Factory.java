/*
 * Builds the network tasks of the content server's calls from their request provider and
 * response parser.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import com.pf.common.network.RequestTask;

import networking.RequestProvider;
import networking.ResponseParser;

public final class Factory {
    private Factory() {
    }

    /** The builder of the promoted-items call, one per promotion type. */
    public static final class GetPromoteItemsTaskBuilder {
        public enum Type {
            LAUNCHER("launcher"),
            CAMERA("camera"),
            EDITOR("editor");

            /** The name of the type in the call and in the cache's key. */
            public final String key;

            Type(String key) {
                this.key = key;
            }
        }

        private GetPromoteItemsTaskBuilder() {
        }
    }

    public static <T> RequestTask.Builder<T> cachedTaskBuilder(RequestProvider requestProvider, ResponseParser<T> responseParser) {
        return new RequestTask.Builder<>(requestProvider, responseParser);
    }
}
