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

    public static <T> RequestTask.Builder<T> cachedTaskBuilder(RequestProvider requestProvider, ResponseParser<T> responseParser) {
        return new RequestTask.Builder<>(requestProvider, responseParser);
    }
}
