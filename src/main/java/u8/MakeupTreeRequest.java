package u8;

import app.helpers.MakeupTreeCache;
import app.network.response.MakeupTreeParser;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;

import java.io.IOException;

/**
 * Asks the content server for the makeup tree; an OK answer's tree is kept in MakeupTreeCache,
 * any other status is an error.
 */
public final class MakeupTreeRequest implements RequestBuilderHelper.Request<MakeupTreeParser> {

    private MakeupTreeRequest() {
    }

    public static MakeupTreeRequest create() {
        return new MakeupTreeRequest();
    }

    @Override
    public MakeupTreeParser call() throws Exception {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getMakeupTreeUrl());
        YMKNetworkAPI.addCommonParams(request);
        MakeupTreeParser tree = new MakeupTreeParser(request.send());
        if (tree.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException("makeup tree: status " + tree.status);
        }
        MakeupTreeCache.INSTANCE.put(tree.body.toString());
        return tree;
    }
}
