package tryon;

import android.net.Uri;

import com.torletro.beautycircle.utility.js.JsPageLoader;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;

/**
 * The virtual try-on web pages, one per try-on type, on the server of the one server setting.
 */
public final class VirtualTryOnPages {
    private VirtualTryOnPages() {
    }

    public static JsPageLoader.PageInfo forType(String virtualType) throws IOException {
        String server = YMKNetworkAPI.getServerUrl();
        if (server.isEmpty()) {
            throw new IOException("no server address for the try-on page");
        }
        Uri.Builder page = Uri.parse(server).buildUpon().appendEncodedPath("virtual-try-on");
        if (virtualType != null) {
            page.appendQueryParameter("type", virtualType);
        }
        return new JsPageLoader.PageInfo(page.build().toString());
    }
}
